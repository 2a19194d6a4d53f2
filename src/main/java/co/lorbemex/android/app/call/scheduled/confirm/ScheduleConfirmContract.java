package co.lorbemex.android.app.call.scheduled.confirm;

import java.util.Date;

/**
 * The scheduled call's confirmation: the time it was booked for, then the rating that follows.
 */
public interface ScheduleConfirmContract {

    interface View {
        boolean isActive();

        void showScheduledTime(Date scheduledTime);

        void openSurvey();

        void openCsat();

        void onBackButtonClicked();

        void finish();

        void finishActivity();
    }

    interface Presenter {
    }
}
