package co.lorbemex.android.app.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import co.lorbemex.android.R;
import co.lorbemex.android.ui.style.UjetStyle;
import co.lorbemex.android.ui.style.UjetViewStyler;

public class DialogBuilderImpl implements DialogBuilder {

    private final DialogFragment fragment;
    private final UjetStyle style;
    private int layout;
    private String title;
    private String description;
    private int gravity = Gravity.CENTER;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int maxHeight;
    private boolean cancelable = true;

    public DialogBuilderImpl(DialogFragment fragment, UjetStyle style) {
        this.fragment = fragment;
        this.style = style;
    }

    @Override
    public Context getContext() {
        return fragment.requireContext();
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public DialogBuilder withLayout(int layout) {
        this.layout = layout;
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public DialogBuilder cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    /**
     * The layout shows the title in R.id.title and the description in R.id.description, where it
     * holds them.
     */
    @Override
    public Dialog build() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        fragment.setCancelable(cancelable);
        View root = dialog.findViewById(android.R.id.content);
        if (root != null) {
            UjetViewStyler.styleDialogBackground(style, root);
        }
        TextView titleView = dialog.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            UjetViewStyler.stylePrimaryText(style, titleView);
        }
        TextView descriptionView = dialog.findViewById(R.id.description);
        if (descriptionView != null && description != null) {
            descriptionView.setText(description);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            int windowHeight = height;
            if (maxHeight > 0 && (windowHeight < 0 || windowHeight > maxHeight)) {
                windowHeight = maxHeight;
            }
            window.setLayout(width, windowHeight);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = gravity;
            window.setAttributes(attributes);
        }
        return dialog;
    }
}
