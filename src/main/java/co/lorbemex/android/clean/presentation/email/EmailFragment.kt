package co.lorbemex.android.clean.presentation.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * The e-mail form of the e-mail channel: the end user's address and message, sent to the
 * company's support address ("customer_email" argument).
 */
internal class EmailFragment @Keep constructor() : BaseFragment() {

    var presenter: EmailPresenter? = null
    private var fromView: EditText? = null
    private var messageView: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = EmailPresenter(
            this, apiManager, arguments?.getString("customer_email"), arguments?.getString("email_deflection_type"),
            arguments?.getBoolean("deflected_from_call", false) ?: false
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_email, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle, view)
        view.findViewById<TextView>(R.id.title_view)?.let { UjetViewStyler.stylePrimaryText(ujetStyle, it) }
        fromView = view.findViewById(R.id.email_from)
        messageView = view.findViewById(R.id.email_message)
        view.findViewById<FancyButton>(R.id.next_button)?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { presenter?.send(fromView?.text.toString(), messageView?.text.toString()) }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fromView = null
        messageView = null
    }

    fun showInvalidForm() {
        Toast.makeText(requireContext(), R.string.ujet_email_form_invalid, Toast.LENGTH_LONG).show()
    }

    fun showSent() {
        Toast.makeText(requireContext(), R.string.ujet_email_sent, Toast.LENGTH_LONG).show()
        activity?.finish()
    }

    fun showSendError() {
        Toast.makeText(requireContext(), R.string.ujet_email_send_failed, Toast.LENGTH_LONG).show()
    }

    fun close() {
        if (parentFragmentManager.backStackEntryCount > 1) parentFragmentManager.popBackStack() else activity?.finish()
    }
}
