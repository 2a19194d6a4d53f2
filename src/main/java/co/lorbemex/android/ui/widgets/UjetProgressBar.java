package co.lorbemex.android.ui.widgets;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The library's indeterminate spinner, tinted through a colour filter.
 */
public class UjetProgressBar extends ProgressBar {

    public UjetProgressBar(Context context) {
        this(context, null);
    }

    public UjetProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public ColorFilter getColorFilter() {
        Drawable drawable = getIndeterminateDrawable();
        return drawable == null ? null : drawable.getColorFilter();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }
}
