package co.lorbemex.android.clean.data.audiblemessages.source;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.data.audiblemessages.AudibleMessageDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages;
import co.lorbemex.android.commons.libs.uson.Serializer;
import co.lorbemex.android.commons.libs.uson.Uson;

import java.lang.ref.WeakReference;

/**
 * Caches audible messages for a single language in private preferences. Saving another language
 * replaces the stored pair.
 */
public class AudibleMessageLocalDataSource implements AudibleMessageDataSource {

    public static WeakReference<AudibleMessageLocalDataSource> instanceRef;

    public final Serializer serializer;
    public final SharedPreferences preferences;

    public AudibleMessageLocalDataSource(@NonNull Context context,
                                         @NonNull Uson serializer) {
        this.serializer = serializer;
        this.preferences = context.getSharedPreferences("co.lorbemex.android.data.audible_message", Context.MODE_PRIVATE);
    }

    @Override
    public final void getAudibleMessages(String languageCode, LoadDataCallback callback) {
        String lang = preferences.getString("lang", null);
        // languageCode must be non-null, since equals is called on it. When no language is stored,
        // the result is onError.
        if (!languageCode.equals(lang)) {
            // Stored messages belong to another language
            callback.onDataNotAvailable();
            return;
        }

        String audibleMessagesString = preferences.getString("audible_messages", null);
        // A null result, whether from a missing or an unreadable entry, is reported as an error
        // rather than a success.
        AudibleMessages audibleMessages = serializer
                .deserialize(audibleMessagesString, AudibleMessages.class);
        if (audibleMessages == null) {
            callback.onDataNotAvailable();
        } else {
            callback.onDataLoaded(audibleMessages);
        }
    }

    /**
     * Intentionally empty: the callback is never invoked, so queue-level messages come only from
     * the remote source.
     */
    @Override
    public final void getQueueLevelAudibleMessages(String language,
                                                   int position,
                                                   LoadDataCallback callback) {

    }

    @Override
    public final void saveAudibleMessages(String languageCode, AudibleMessages audibleMessages) {
        // Language and messages are written in one edit so they stay paired. apply updates memory
        // at once and writes to disk later.
        preferences.edit()
                .putString("lang", languageCode)
                .putString("audible_messages", serializer.serialize(audibleMessages))
                .apply();
    }

}
