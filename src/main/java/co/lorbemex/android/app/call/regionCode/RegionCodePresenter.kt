package co.lorbemex.android.app.call.regionCode

import co.lorbemex.android.data.LocalRepository
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

/**
 * Lists the regions libphonenumber knows, by name in the user's language, narrows them by what is
 * typed, and hands the chosen region's code back.
 */
internal class RegionCodePresenter(
    private val localRepository: LocalRepository,
    private val view: RegionCodeContract.View
) {

    private val countries: List<Country> by lazy {
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        val locale = localRepository.userPreferredLanguage?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()
        phoneNumberUtil.supportedRegions
            .map { Country(it, Locale("", it).getDisplayCountry(locale), "+" + phoneNumberUtil.getCountryCodeForRegion(it)) }
            .sortedBy { it.name }
    }

    fun start() {
        view.showCountries(countries)
    }

    fun searchCountries(query: String) {
        val text = query.trim()
        view.showCountries(countries.filter { it.name.contains(text, ignoreCase = true) || it.countryCode.contains(text) })
    }

    fun selectCountry(country: Country) {
        view.returnRegionCode(country.regionCode)
        view.close()
    }
}
