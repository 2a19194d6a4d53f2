package co.lorbemex.android.app.chat

/**
 * Where a chat's transfer to another agent stands, as its notifications tell it.
 */
enum class TransferState {
    NONE, TRANSFER_STARTED, TRANSFER_FINISHED, COLD_TRANSFER_INITIATED
}
