// Stand-in for the monitoring SDK's build-time click hooks (no registry serves it): the hooks do nothing.
package io.embrace.android.embracesdk;

import android.view.View;

public final class ViewSwazzledHooks {
    private ViewSwazzledHooks() {}

    public static final class OnClickListener {
        private OnClickListener() {}

        public static void _preOnClick(View.OnClickListener listener, View view) {}
    }

    public static final class OnLongClickListener {
        private OnLongClickListener() {}

        public static void _preOnLongClick(View.OnLongClickListener listener, View view) {}
    }
}
