package co.lorbemex.android.app.channel;

/**
 * Declares no members and, being final, cannot be subclassed.
 */
public final class ChannelConstants {
}
