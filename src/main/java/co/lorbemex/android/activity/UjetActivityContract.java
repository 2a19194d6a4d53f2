package co.lorbemex.android.activity;

import co.lorbemex.android.app.loadingstate.ChannelType;

/**
 * What {@link UjetActivityPresenter} asks of {@link UjetActivity}: which screen to show, where to
 * hand the session on, and the state it decides from.
 */
public interface UjetActivityContract {

    interface View {
        boolean isActive();

        boolean isEmpty();

        boolean isBackStackEmpty();

        void showLoadingState(ChannelType channelType);

        void openWebPage();

        void showEntry();

        void showPhoneNumberInput();

        void showMenu(boolean hasFaq);

        void showPsa();

        void showChannel();

        void startCallService();

        boolean isCallServiceRunning();

        void requestAudioPermission();

        boolean hasAudioPermission();

        void startCallById(int callId);

        void stopInAppIvrService();

        void openCall();

        void openScheduledCall();

        void openCsat();

        void closeWithSurvey();

        void startChatService();

        boolean isChatServiceActive();

        void openChat();

        void openInAppIvr();

        boolean isInAppIvrServiceRunning();

        void resetAuthenticator();

        boolean shouldShowPendingScreen();

        void showPendingScreen();

        boolean shouldResumePendingAction();

        void resumePendingAction();

        boolean isNewSessionRequested();

        boolean shouldStartNewSession();

        boolean hasPhoneNumber();

        void dismissHelpCenterModal();

        void clearBackStack();
    }

    interface Presenter {
    }
}
