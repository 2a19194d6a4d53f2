package co.lorbemex.android.app.call.phonenumber;

import android.text.Editable;

/**
 * The phone number screen: the number typed for the chosen region, checked, and the call created
 * with it.
 */
public interface PhoneNumberInputContract {

    interface View {
        boolean isActive();

        void setCallingCode(String callingCode);

        void setPhoneNumber(String phoneNumber);

        void setPhoneNumberHint(String hint);

        void setCallButtonEnabled(boolean enabled);

        void showInvalidPhoneNumber();

        void setRecordingNoticeVisible(boolean visible);

        void showCsatRating();

        void showRatingPrompt();

        void navigateBack();

        void finish();
    }

    interface Presenter {
        void formatPhoneNumberInput(Editable phoneNumber);

        void confirmCall(String callingCode, String phoneNumber, String email);

        void loadInitialData();

        void checkRatePrompt();
    }
}
