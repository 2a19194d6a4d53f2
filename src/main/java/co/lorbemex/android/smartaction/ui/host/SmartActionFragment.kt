/*
 * Unpacks the communication type and smart action from its arguments and creates a
 * `SmartActionPresenter` with itself as the view. It then immediately routes the action through
 * `SmartActionRouter`, guarded by a `BiometricsVerification`. `newInstance` writes the arguments
 * under the same keys that `onCreate` reads.
 */
package co.lorbemex.android.smartaction.ui.host

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.Keep
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.data.constant.CommunicationType
import co.lorbemex.android.smartaction.SmartAction
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.routers.SmartActionRouter
import co.lorbemex.android.smartaction.ui.verification.BiometricsVerification

internal class SmartActionFragment @Keep constructor() :
    BaseFragment(),
    SmartActionContract.View {

    private var communicationType: CommunicationType? = null

    private var smartAction: SmartAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments

        if (args != null) {
            communicationType =
                args.getSerializable("comm_type") as CommunicationType?
            smartAction =
                args.getSerializable("smart_action") as SmartAction?
        }

        // The presenter is not kept in a field here; it only receives this fragment as its view.
        SmartActionPresenter(
            view = this,
            type = communicationType,
            smartAction = smartAction,
        )

        // This flag becomes the router's `popBackStack` argument, so it is true only when the
        // action came from chat.
        val isFromChatMessage = communicationType == CommunicationType.Chat
        // Nothing is routed when no smart action was passed. Since `onCreate` also runs when the
        // fragment is recreated, the action is routed again then.
        smartAction?.let { performWithVerification(it.type, isFromChatMessage) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up from the fragment's menu finishes the whole activity; it does not pop the
                // back stack as the activity's own up handling does.
                activity?.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun performWithVerification(
        type: SmartActionType,
        popBackStack: Boolean,
    ) {
        // Returning early while detached avoids using `parentFragmentManager`, which throws when
        // the fragment has no manager.
        if (!isAdded) return

        val activity = activity ?: return
        val verification = BiometricsVerification(activity, this)
        val fragmentManager = parentFragmentManager
        SmartActionRouter.showSmartAction(verification, fragmentManager, type, popBackStack)
    }

    companion object {

        fun newInstance(
            communicationType: CommunicationType?,
            smartAction: SmartAction?,
        ): SmartActionFragment {
            val fragment = SmartActionFragment()
            val bundle = Bundle()
            // `putSerializable` accepts null, so missing values round-trip as null to `onCreate`.
            bundle.putSerializable("comm_type", communicationType)
            bundle.putSerializable("smart_action", smartAction)
            fragment.arguments = bundle
            return fragment
        }
    }
}
