// Stand-in for the monitoring SDK's build-time web-view hook (no registry serves it): it does nothing.
package io.embrace.android.embracesdk.internal.instrumentation.bytecode;

public final class WebViewClientBytecodeEntrypoint {
    private WebViewClientBytecodeEntrypoint() {}

    public static void onPageStarted(String url) {}
}
