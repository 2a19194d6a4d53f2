package co.lorbemex.android.app.common;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds the library's dialogs: a layout, a title and a description, placed and sized on the
 * window.
 */
public interface DialogBuilder {

    Context getContext();

    int getLayout();

    void setLayout(int layout);

    DialogBuilder withLayout(int layout);

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    int getGravity();

    void setGravity(int gravity);

    int getHeight();

    void setHeight(int height);

    int getWidth();

    void setWidth(int width);

    int getMaxHeight();

    void setMaxHeight(int maxHeight);

    DialogBuilder setCancelable(boolean cancelable);

    DialogBuilder cancelable(boolean cancelable);

    Dialog build();
}
