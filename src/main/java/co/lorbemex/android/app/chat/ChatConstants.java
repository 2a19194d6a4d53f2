package co.lorbemex.android.app.chat;

/**
 * Declares no members and, being final, cannot be subclassed.
 */
public final class ChatConstants {
}
