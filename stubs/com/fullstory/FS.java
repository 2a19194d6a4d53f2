// Stand-in for the session-recording SDK's build-time instrumentation (no registry serves it): each call the
// instrumentation put into the source does what the plain Android call it replaced does.
package com.fullstory;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import java.net.URLConnection;

public final class FS {
    private FS() {}

    public static void init(Application application, Context base) {}

    public static int log_v(String tag, String msg) { return Log.v(tag, msg); }
    public static int log_d(String tag, String msg) { return Log.d(tag, msg); }
    public static int log_i(String tag, String msg) { return Log.i(tag, msg); }
    public static int log_w(String tag, String msg) { return Log.w(tag, msg); }
    public static int log_w(String tag, String msg, Throwable tr) { return Log.w(tag, msg, tr); }
    public static int log_e(String tag, String msg) { return Log.e(tag, msg); }
    public static int log_e(String tag, String msg, Throwable tr) { return Log.e(tag, msg, tr); }

    public static void Resources_setImageResource(ImageView view, int resId) { view.setImageResource(resId); }

    public static void bitmap_recycle(Bitmap bitmap) { bitmap.recycle(); }
    public static boolean bitmap_isRecycled(Bitmap bitmap) { return bitmap.isRecycled(); }

    public static Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
        return Thread.getDefaultUncaughtExceptionHandler();
    }

    public static void setDefaultUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) { webView.setWebViewClient(client); }
    public static void trackWebView(WebView webView) {}

    public static Typeface typefaceCreateFromAsset(AssetManager assets, String path) {
        return Typeface.createFromAsset(assets, path);
    }

    public static Typeface typefaceCreateDerived(Typeface family, int style) { return Typeface.create(family, style); }

    public static URLConnection urlconnection_wrapInstance(URLConnection connection) { return connection; }

    /** The OkHttp builder's interceptors are left as they are. */
    public static void okhttp_addInterceptors(Object okHttpClientBuilder) {}
}
