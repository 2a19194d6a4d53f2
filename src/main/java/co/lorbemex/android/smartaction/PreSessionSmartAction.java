package co.lorbemex.android.smartaction;

import java.util.ArrayList;
import java.util.List;

import co.lorbemex.android.commons.domain.MediaFile;
import co.lorbemex.android.commons.libs.uson.SerializedName;
import co.lorbemex.android.smartaction.manager.SmartActionManager;

/**
 * A smart action the end user does before a session starts (verification, photo, video, text).
 * Each kind keeps its state in its own cache file: save() writes it, load() reads it back in the
 * next session, reset() deletes it with the media the user selected.
 */
public abstract class PreSessionSmartAction implements SmartAction {

    @SerializedName("is_complete")
    private boolean complete;

    @SerializedName("is_cancelled")
    private boolean cancelled;

    @SerializedName("has_content")
    protected boolean hasContent;

    @SerializedName("label")
    private String label;

    @SerializedName("value")
    private String value;

    private transient List<MediaFile> mediaFiles = new ArrayList<>();

    public abstract String getCacheFilePath();

    public abstract boolean isNotified();

    public abstract String getNotifiedAt();

    public abstract void setNotifiedAt(String notifiedAt);

    public abstract String getEndedAt();

    public abstract void setEndedAt(String endedAt);

    public abstract String getStatus();

    public abstract void setStatus(String status);

    public abstract void load();

    public abstract void reset();

    public void save() {
        SmartActionManager.INSTANCE.saveAction(this);
    }

    /**
     * Forgets the end user's answer: the next session starts this action anew.
     */
    public void clear() {
        complete = false;
        cancelled = false;
        hasContent = false;
        mediaFiles = new ArrayList<>();
        setStatus(null);
        setEndedAt(null);
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCompleted(boolean completed) {
        complete = completed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getHasContent() {
        return hasContent;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
}
