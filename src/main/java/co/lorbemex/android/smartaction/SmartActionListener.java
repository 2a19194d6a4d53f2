package co.lorbemex.android.smartaction;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.smartaction.ui.cobrowse.CoBrowseUI;

/**
 * What the running communication's screen offers smart actions: where to show them and what to
 * tell it. Set through SmartActionManager.initialize.
 */
public interface SmartActionListener {

    /** Whether a communication screen is attached to show the smart action on. */
    default boolean isAttached() {
        return getFragmentManager() != null;
    }

    /** The agent's words that came with the request. */
    default void dispatchText(String text) {
    }

    default FragmentManager getFragmentManager() {
        return null;
    }

    /** Shows the ongoing smart action on the attached screen. */
    default void showSmartActionUi() {
    }

    default View getRootView() {
        return null;
    }

    default CoBrowseUI getCoBrowseUI() {
        return null;
    }

    default void onCobrowseEvent(String event) {
    }

    default void onCobrowseSessionCreated(String sessionCode, String deviceId) {
    }

    default void onEvent(String event) {
    }

    default boolean isIvrActivityHidden() {
        return false;
    }

    default void onMessageReceived(String message) {
    }

    default void onSessionInfo(String sessionCode, String deviceId) {
    }

    default View getCallView() {
        return null;
    }

    default void onIvrStateRefresh() {
    }

    default void showCallMessage(String message) {
    }
}
