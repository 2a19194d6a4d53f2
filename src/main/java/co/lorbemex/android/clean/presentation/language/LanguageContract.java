package co.lorbemex.android.clean.presentation.language;

import java.util.List;

/**
 * The language screen: the languages to choose from, and the choice applied.
 */
public interface LanguageContract {

    interface View {
        boolean isActive();

        void showLanguages(List<String> languageCodes, String selectedCode);

        void applyLanguage(String languageCode);

        void restartWithEntry();
    }

    interface Presenter {
    }
}
