package co.lorbemex.android.app.loadingstate;

/**
 * The loading screen: while the menus load it shows progress, then it routes the menu's single
 * channel (or its redirect) where the channel goes.
 */
public interface LoadingStateContract {

    interface View {
        boolean isActive();

        void showEmptyMenu();

        void showError();

        void finish();

        void openUrl(String url);

        void openDeeplink(String deeplink);

        void showSmsRedirect(String message);

        boolean hasRecordingPermission();

        void requestRecordingPermission();

        boolean canProceed();

        void showPermissionRequired();

        boolean isTwilioInitialized();

        void startTwilioCall();

        boolean shouldUseCallback(double fallbackNumberSensitivity);

        void showCallFallback();

        void startChannel(ChannelType channelType, int menuId);

        void showChat(int menuId);

        void sendEmail(String email, String button);

        void sendEnhancedEmail(String email, String button);

        boolean canSendEmail();

        void showEmailDetails(String email, String menuPath, String button);

        void showEmailUnavailable();

        void showScheduledCall(boolean canSetBlock, String callbackTime);

        void showExternalLink(String actionText, String text);

        void showPhoneCall(String phoneNumber, boolean phoneSupported, String displayName);

        void showRoutedMenu(int menuId, String reason);

        void showRecordingPermissionDialog();

        void trackEvent(String event);

        void startMenuChannel(int menuId, String reason);
    }

    interface Presenter {
        void start();

        void routeToMenu(int menuId, String reason);
    }
}
