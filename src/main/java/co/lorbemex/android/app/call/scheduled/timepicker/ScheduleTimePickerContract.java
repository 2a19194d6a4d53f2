package co.lorbemex.android.app.call.scheduled.timepicker;

import java.util.Date;

/**
 * The scheduled call's time picker: the server's time slots, the one picked, and where the user
 * goes next.
 */
public interface ScheduleTimePickerContract {

    interface View {
        boolean isActive();

        void showLoading();

        void showError();

        void showTimeSlots(String[] timeSlots, int selectedIndex);

        void enableNextButton();

        void showMenuUpdatedToast();

        void showPhoneNumberInput(Date scheduledCallDate);

        void openSurveyActivity();

        void openCsatActivity();

        void navigateBack();

        void restartActivity();

        void finish();
    }

    interface Presenter {
        void start();
    }
}
