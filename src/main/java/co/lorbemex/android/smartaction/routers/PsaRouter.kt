/*
 * Restores or opens a customer support channel (call, chat or email) and shows the PSA screen.
 * routeChannel either pushes a PsaFragment or starts the channel directly through ChannelRouter.
 * resumePsaChannel reads the saved selection from SharedPreferences and replays it, so whatever
 * wrote those keys must run first. showPsaFragment is the shared path that swaps the PSA fragment
 * into the container.
 */
package co.lorbemex.android.smartaction.routers

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import co.lorbemex.android.R
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.channel.ChannelRouter
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.app.loadingstate.ChannelType
import co.lorbemex.android.clean.entity.menu.Menu
import co.lorbemex.android.clean.presentation.email.EmailFragment
import co.lorbemex.android.clean.presentation.psa.PsaFragment
import co.lorbemex.android.common.util.PsaUtil
import co.lorbemex.android.libs.logger.Logger

internal object PsaRouter {
  /**
   * When openInFragment is true the channel is not started here; PsaFragment receives the channel
   * type and menu id instead.
   */
  fun routeChannel(
    channelRouter: ChannelRouter,
    baseFragment: BaseFragment,
    openInFragment: Boolean,
    channelType: ChannelType,
    menu: Menu
  ) {
    if (openInFragment) {
      showPsaFragment(baseFragment, PsaFragment.newInstance(channelType, menu.id))
    } else {
      when (channelType) {
        ChannelType.ChannelCall -> {
          Logger.debug("start instant call")
          // Passes only the menu id; the second argument is always null on this path.
          channelRouter.requestCall(menu.id, null)
        }
        ChannelType.ChannelChat -> channelRouter.startChat(menu.id)
        else -> {
          // No need to handle this channel type
        }
      }
    }
  }

  fun resumePsaChannel(
    channelRouter: ChannelRouter,
    context: Context,
    useEmailFragment: Boolean,
    authority: String
  ) {
    // If nothing was saved, the default name "ChannelNone" is used, so the when below takes its
    // else branch and shows a toast.
    val psaChannel = PsaUtil.getPsaPreferences(context)
      .getString("channel_selected", "ChannelNone")
      ?: "ChannelNone"

    // Int.MIN_VALUE is the value when no menu id was saved, and it is still passed to requestCall
    // or startChat below.
    val menuId = context.getSharedPreferences("co.lorbemex.android.preferences.psa.config", Context.MODE_PRIVATE)
      .getInt("menu_id", Int.MIN_VALUE)

    val deflectionType = context.getSharedPreferences(
      "co.lorbemex.android.preferences.psa.config",
      Context.MODE_PRIVATE
    ).getString("deflection_type", null)

    val emailAddress = context.getSharedPreferences(
      "co.lorbemex.android.preferences.psa.config",
      Context.MODE_PRIVATE
    ).getString("email", null)

    // The stored name is converted with valueOf, so it must match a ChannelType constant name
    // exactly.
    when (ChannelType.valueOf(psaChannel)) {
      ChannelType.ChannelCall -> {
        // Restart instant call
        channelRouter.requestCall(menuId, null)
      }
      ChannelType.ChannelChat -> {
        // Restart chat
        channelRouter.startChat(menuId)
      }
      ChannelType.ChannelEmail -> {
        // With a null or empty saved email nothing happens at all: no screen, no share and no
        // toast.
        if (!emailAddress.isNullOrEmpty()) {
          if (useEmailFragment) {
            // Open email ui
            channelRouter.sendDeflectedEvent(emailAddress, deflectionType)
            // This cast assumes the router's fragment is a BaseFragment, because pushFragment
            // needs one.
            val baseFragment = channelRouter.fragment as BaseFragment
            val destinationFragment =
              EmailFragment().apply {
                arguments =
                  Bundle().apply {
                    putString("customer_email", emailAddress)
                    putString("email_deflection_type", deflectionType)
                    // Set to false because this path resumes a saved email selection rather than
                    // coming from a call.
                    putBoolean("deflected_from_call", false)
                  }
              }
            FragmentHelper.pushFragment(baseFragment, destinationFragment, "EmailFragment")
          } else {
            // Without the email fragment, the saved email address is not used; only the file
            // provider authority goes to shareMediaFiles.
            channelRouter.shareMediaFiles(authority)
          }
        }
      }
      else -> {
        Toast.makeText(
          context,
          "Invalid channel selected and please try again",
          Toast.LENGTH_LONG
        ).show()
      }
    }
  }

  fun showPsaFragment(baseFragment: BaseFragment, psaFragment: PsaFragment) {
    // A fragment that is not added has no parent FragmentManager, so the transaction is skipped
    // instead of failing.
    if (!baseFragment.isAdded) {
      return
    }
    // The back stack entry is named after the base fragment's tag, so popping it returns to that
    // fragment.
    baseFragment.parentFragmentManager.beginTransaction()
      .replace(R.id.fragment_container, psaFragment, "PSA Fragment")
      .addToBackStack(baseFragment.tag)
      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
      .commit()
  }
}
