package co.lorbemex.android.clean.presentation.entry;

import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage;

/**
 * The entry screen: the company's name, the language and the way on (menu or FAQ).
 */
public interface EntryContract {

    interface View {
        boolean isActive();

        void showLoading();

        void hideLoading();

        void setMenuEnabled(boolean enabled);

        ChooseLanguage getChooseLanguage();

        void setCompanyName(String companyName);

        void openWebPage();

        void openMenu();

        void openLanguageScreen();

        void onLanguageSelected(String languageCode);

        void showError();

        void finish();
    }

    interface Presenter {
        void subscribe();
    }
}
