// Stand-in for the monitoring SDK's build-time start-up timing hook (no registry serves it): it does nothing.
package io.embrace.android.embracesdk.internal.instrumentation.bytecode;

public final class ApplicationInitTimeBytecodeEntrypoint {
    private ApplicationInitTimeBytecodeEntrypoint() {}

    public static void applicationInitStart() {}

    public static void applicationInitEnd() {}
}
