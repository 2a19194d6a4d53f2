package co.lorbemex.android.clean.presentation.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * A message the menu redirects to: its "title" (if any) and "message" arguments.
 */
internal class MessageFragment @Keep constructor() : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_message, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle, view)
        view.findViewById<TextView>(R.id.title_view)?.let {
            UjetViewStyler.stylePrimaryText(ujetStyle, it)
            it.text = arguments?.getString("title")
            it.visibility = if (it.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.description)?.let {
            UjetViewStyler.styleSecondaryText(ujetStyle, it)
            it.text = arguments?.getString("message")
        }
        return view
    }
}
