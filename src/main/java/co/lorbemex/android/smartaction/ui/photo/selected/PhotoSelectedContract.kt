package co.lorbemex.android.smartaction.ui.photo.selected

import co.lorbemex.android.clean.presentation.BasePresenter
import co.lorbemex.android.clean.presentation.BaseView
import co.lorbemex.android.commons.domain.MediaFile

/**
 * Contract between the dialog listing the selected photos and its presenter.
 */
class PhotoSelectedContract {
    interface View : BaseView {
        fun onSelectionFinished(okToExit: Boolean)
        fun updateButtons(enabled: Boolean)
        fun setAddMoreEnabled(enabled: Boolean)
        fun showPhotoSourceDialog()
        fun refreshGrid()
        fun requestPhotoSource()
    }

    interface Presenter : BasePresenter {
        val selectedPhotos: ArrayList<MediaFile>
        fun updateState()
    }
}
