/*
 * Chooses the language to use and stores it as the user's preferred language. start keeps the
 * caller's callback, loads the end user and then loads the company. An end user's language is kept
 * if it is supported; otherwise chooseLanguage tries a fixed list of candidates against the
 * company's languages. Every path shown ends in saveLanguage, which writes to the local repository
 * and then notifies the stored callback. A language counts as supported only when both the company
 * and the device list it.
 */
package co.lorbemex.android.clean.domain.language;

import android.text.TextUtils;

import co.lorbemex.android.clean.data.company.CompanyRepositoryImpl;
import co.lorbemex.android.clean.data.device.DeviceRepositoryImpl;
import co.lorbemex.android.clean.data.enduser.EndUserRepositoryImpl;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.company.CompanyRepository;
import co.lorbemex.android.clean.domain.device.DeviceRepository;
import co.lorbemex.android.clean.domain.enduser.EndUserRepository;
import co.lorbemex.android.clean.entity.company.Company;
import co.lorbemex.android.clean.entity.company.Language;
import co.lorbemex.android.clean.entity.enduser.EndUser;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.internal.Configuration;

import java.util.Locale;

public class LanguageChooser {

    public final Locale deviceLocale;
    public final Configuration configuration;
    public final CompanyRepository companyRepository;
    public final EndUserRepository endUserRepository;
    public final DeviceRepository deviceRepository;
    public final LocalRepository localRepository;
    /**
     * Set by start and read by saveLanguage. A later start replaces it, and a saveLanguage call
     * made before any start only stores the language.
     */
    public Callback callback;

    public interface Callback {

        void onLanguageChosen(String language);

    }

    public LanguageChooser(Locale deviceLocale,
                           Configuration configuration,
                           CompanyRepositoryImpl companyRepository,
                           EndUserRepositoryImpl endUserRepository,
                           DeviceRepositoryImpl deviceRepository,
                           LocalRepository localRepository) {
        this.deviceLocale = deviceLocale;
        this.configuration = configuration;
        this.companyRepository = companyRepository;
        this.endUserRepository = endUserRepository;
        this.deviceRepository = deviceRepository;
        this.localRepository = localRepository;
    }

    public void start(final Callback callback) {
        this.callback = callback;
        endUserRepository.getEndUser(new LoadDataCallback<EndUser>() {
            @Override
            public void onDataLoaded(EndUser endUser) {
                // An empty or null language sends the company result to chooseLanguage; otherwise
                // CompanyLanguageCallback checks this language first.
                final String endUserLanguage = endUser.getLanguage();

                companyRepository.getCompany(
                        !TextUtils.isEmpty(endUserLanguage) ? new CompanyLanguageCallback(LanguageChooser.this, endUserLanguage) :
                        new LoadDataCallback<Company>() {
                            @Override
                            public void onDataLoaded(Company company) {
                                chooseLanguage(company);
                            }

                            @Override
                            public void onDataNotAvailable() {
                                // With no company data, English is saved without checking any
                                // list.
                                saveLanguage(Locale.ENGLISH.getLanguage());
                            }
                        });
            }

            @Override
            public void onDataNotAvailable() {
                // No end user saved yet: chosen as for one without a language.
                onDataLoaded(new EndUser());
            }
        });
    }

    public void chooseLanguage(Company company) {
        String language;
        // A company with no languages gets English directly.
        if (company.getLanguages().length > 0) {
            boolean supported;

            // A configured default is tried first; after that, the order is the same as in the
            // branch below.
            if (!TextUtils.isEmpty(configuration.getDefaultLanguage())) {
                supported = isLanguageSupported(company, configuration.getDefaultLanguage());
                if (supported) {
                    language = configuration.getDefaultLanguage();
                } else {
                    // The full tag is tried before the bare language. For a device locale of
                    // fr-CA, with the company and the device both listing only "fr", "fr-CA" fails
                    // and "fr" is chosen.
                    supported = isLanguageSupported(company, deviceLocale.toLanguageTag());
                    if (supported) {
                        language = deviceLocale.toLanguageTag();
                    } else {
                        supported = isLanguageSupported(company, deviceLocale.getLanguage());
                        if (supported) {
                            language = deviceLocale.getLanguage();
                        } else {
                            supported = isLanguageSupported(company, Locale.ENGLISH.getLanguage());
                            if (supported) {
                                language = Locale.ENGLISH.getLanguage();
                            } else {
                                // The last resort takes the company's first language without
                                // checking the device's list.
                                language = company.getLanguages()[0].getCode();
                            }
                        }
                    }
                }
            } else {
                // With no configured default, the order is device tag, device language, English,
                // then the company's first language.
                supported = isLanguageSupported(company, deviceLocale.toLanguageTag());
                if (supported) {
                    language = deviceLocale.toLanguageTag();
                } else {
                    supported = isLanguageSupported(company, deviceLocale.getLanguage());
                    if (supported) {
                        language = deviceLocale.getLanguage();
                    } else {
                        supported = isLanguageSupported(company, Locale.ENGLISH.getLanguage());
                        if (supported) {
                            language = Locale.ENGLISH.getLanguage();
                        } else {
                            language = company.getLanguages()[0].getCode();
                        }
                    }
                }
            }
        } else {
            language = Locale.ENGLISH.getLanguage();
        }

        saveLanguage(language);
    }

    public boolean isLanguageSupported(Company company, String deviceLanguageTag) {
        // Matching is exact and case-sensitive, so "en-US" does not match "en". The device list is
        // scanned only for a company code that equals the tag.
        for (Language companyLanguage : company.getLanguages()) {

            if (companyLanguage.getCode().equals(deviceLanguageTag)) {
                for (String providedLanguage : deviceRepository.getLanguageCodes()) {

                    if (providedLanguage.equals(deviceLanguageTag)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The language is stored before onLanguageChosen runs, so the preference is already written
     * when the callback is notified.
     */
    public void saveLanguage(String language) {
        localRepository.setUserPreferredLanguage(language);
        if (this.callback != null) {
            this.callback.onLanguageChosen(language);
        }
    }
}
