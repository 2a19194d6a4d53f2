/*
 * Handles a company load for an end user who already has a language. It keeps that language when
 * both the company and the device support it, and otherwise lets LanguageChooser pick one from the
 * company's list.
 */
package co.lorbemex.android.clean.domain.language;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.company.Company;

import java.util.Locale;

class CompanyLanguageCallback implements LoadDataCallback<Company> {

    public final LanguageChooser languageChooser;
    public final String language;

    public CompanyLanguageCallback(LanguageChooser languageChooser, String language) {
        this.languageChooser = languageChooser;
        this.language = language;
    }

    @Override
    public void onDataLoaded(Company company) {
        if (languageChooser.isLanguageSupported(company, language)) {
            languageChooser.saveLanguage(language);
        } else {
            languageChooser.chooseLanguage(company);
        }
    }

    @Override
    public void onDataNotAvailable() {
        // Without a company the language cannot be checked, so English is saved and reported.
        languageChooser.saveLanguage(Locale.ENGLISH.getLanguage());
    }

}
