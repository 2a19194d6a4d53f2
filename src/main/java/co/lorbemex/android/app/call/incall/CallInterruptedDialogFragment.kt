package co.lorbemex.android.app.call.incall

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.lorbemex.android.R
import co.lorbemex.android.service.UjetCallService

/**
 * Asked when a new menu is chosen while a call runs: switching ends the call and calls the new
 * menu. Either way the in-call screen shows again.
 */
internal class CallInterruptedDialogFragment : DialogFragment() {
    var message: String = ""
    var menuId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            message = it.getString(KEY_MESSAGE, "")
            menuId = it.getInt(KEY_MENU_ID)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_MESSAGE, message)
        outState.putInt(KEY_MENU_ID, menuId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.ujet_incall_interrupted_title)
            .setMessage(message)
            .setPositiveButton(R.string.ujet_incall_interrupted_switch) { _, _ -> switchCall() }
            .setNegativeButton(R.string.ujet_common_cancel) { _, _ -> showCall() }
            .create()

    private fun switchCall() {
        val context = context ?: return
        context.stopService(Intent(context, UjetCallService::class.java))
        UjetCallService.start(context, menuId, null, false)
        showCall()
    }

    private fun showCall() {
        val activity = activity ?: return
        activity.startActivity(Intent(activity, UjetCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    companion object {
        private const val KEY_MESSAGE = "message"
        private const val KEY_MENU_ID = "menu_id"
    }
}
