package co.lorbemex.android.clean.presentation.entry

import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.audiblemessage.usecase.GetAudibleMessages
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.execute
import co.lorbemex.android.clean.domain.executeImmediate
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext

/**
 * Loads the company for the entry screen: its name, whether a language can be chosen, and the
 * language the screens are shown in; the audible messages are fetched ahead for the calls.
 */
internal class EntryPresenter(
    val ujetContext: UjetContext,
    private val localRepository: LocalRepository,
    val view: EntryContract.View,
    private val useCaseHandler: UseCaseHandler,
    private val getCompany: GetCompany,
    private val chooseLanguage: ChooseLanguage,
    private val getAudibleMessages: GetAudibleMessages
) : EntryContract.Presenter {

    var company: Company? = null
        private set

    override fun subscribe() {
        view.showLoading()
        useCaseHandler.executeImmediate(getCompany, GetCompany.RequestValues(false), onError = {
            if (view.isActive) {
                view.hideLoading()
                view.showError()
            }
        }) { response ->
            company = response.company
            if (!view.isActive) return@executeImmediate
            view.setCompanyName(response.company?.name ?: "")
            val choose = view.getChooseLanguage() ?: chooseLanguage
            useCaseHandler.executeImmediate(choose, ChooseLanguage.RequestValues()) { language ->
                if (view.isActive) {
                    localRepository.userPreferredLanguage = language.languageCode
                    view.onLanguageSelected(language.languageCode)
                    // The language item shows the chosen language's name, so it is enabled after.
                    view.setMenuEnabled(response.company?.languages?.size ?: 0 > 1)
                    view.hideLoading()
                }
            }
        }
        useCaseHandler.execute(getAudibleMessages, GetAudibleMessages.RequestValues(false))
    }
}
