package co.lorbemex.android.smartaction.ui.video.preview

import co.lorbemex.android.clean.presentation.BasePresenter
import co.lorbemex.android.clean.presentation.BaseView

/**
 * Contract between the dialog previewing the chosen video and its presenter.
 */
class VideoPreviewContract {
    interface View : BaseView {
        fun dismissDialog()
        fun showPreview(path: String?, description: String?)
        fun showVideoSourceDialog()
        fun discardVideo()
        fun showCancelButton()
    }

    interface Presenter : BasePresenter {
        fun loadPreview()
        fun deleteVideos()
    }
}
