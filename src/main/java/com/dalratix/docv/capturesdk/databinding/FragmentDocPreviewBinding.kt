package com.dalratix.docv.capturesdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dalratix.docv.capturesdk.R

/** View binding of fragment_unstructured_doc_preview_dalratix (the preview sheet of a picked file). */
class FragmentDocPreviewBinding private constructor(val root: View) {
    val previewLayout = DalratixPreviewViewBinding(root.findViewById<View>(R.id.preview)!!)
    val tvPreviewTitle: TextView = root.findViewById<TextView>(R.id.tv_preview_title)!!
    val tvConfirmationMsg: TextView = root.findViewById<TextView>(R.id.tv_confirmation_msg)!!
    val btnContinue: Button = root.findViewById<Button>(R.id.btn_continue)!!
    val btnRetake: Button = root.findViewById<Button>(R.id.btn_retake)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentDocPreviewBinding(inflater.inflate(R.layout.fragment_unstructured_doc_preview_dalratix, parent, attachToParent))
    }
}

/** View binding of dalratix_preview_view (the image of the preview). */
class DalratixPreviewViewBinding(val root: View) {
    val previewImage: ImageView = root.findViewById<ImageView>(R.id.imgPreview)!!
}
