package co.lorbemex.android.app.chat

/**
 * What the view holders read from their adapter.
 */
interface ChatAdapterInteractor {
    var itemClickListener: ChatAdapter.ChatItemClickListener?
    var canLoadMore: Boolean?

    /**
     * Redraws the rows, e.g. after an attachment was downloaded.
     */
    fun notifyDataSetChanged()
}
