package co.lorbemex.android.data.constant

/**
 * The transfer of a finished chat to a post-session step (e.g. a virtual agent survey).
 */
enum class PostSessionTransferStatus(val apiValue: String) {
    Ready("ready"),
    InProgress("in_progress");
}
