/*
 * Loads the user's preferred language and the list of available languages through two use cases
 * run by the shared handler, then tells the view to show the list once enough has arrived. Success
 * and error callbacks of both use cases all call showLanguagesIfReady, so the result does not
 * depend on which one reports first. The fragment writes selectedLanguageCode as the picker moves,
 * and it reads the public repository, handler, save use case and userPreferredLanguage to save the
 * choice itself.
 */
package co.lorbemex.android.clean.presentation.language

import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.enduser.usecase.SaveUserPreferredLanguage
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.language.usecase.GetAvailableLanguages
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.commons.util.Preconditions
import co.lorbemex.android.data.LocalRepository

class LanguagePresenter(
    localRepository: LocalRepository,
    useCaseHandler: UseCaseHandler,
    languages: GetAvailableLanguages,
    chooseLanguage: ChooseLanguage,
    saveUserPreferredLanguage: SaveUserPreferredLanguage,
    view: LanguageContract.View,
    var selectedLanguageCode: String?,
) : LanguageContract.Presenter {

    /**
     * Unlike the other dependencies, this one is not passed through Preconditions.checkNotNull.
     */
    val localRepository: LocalRepository

    val view: LanguageContract.View
    val useCaseHandler: UseCaseHandler
    private val getAvailableLanguages: GetAvailableLanguages
    private val chooseLanguage: ChooseLanguage
    val saveUserPreferredLanguage: SaveUserPreferredLanguage

    var userPreferredLanguage: String? = null
    /**
     * Stays null until the available-languages use case reports; an error leaves an empty list,
     * which showLanguagesIfReady treats as nothing to show.
     */
    private var availableLanguages: MutableList<String>? = null

    // Whether the preferred language has finished loading
    private var preferredLoaded = false

    init {
        this.localRepository = localRepository
        this.view = Preconditions.checkNotNull(view)
        this.useCaseHandler = Preconditions.checkNotNull(useCaseHandler)
        this.getAvailableLanguages = Preconditions.checkNotNull(languages)
        this.chooseLanguage = Preconditions.checkNotNull(chooseLanguage)
        this.saveUserPreferredLanguage = Preconditions.checkNotNull(saveUserPreferredLanguage)
    }

    internal fun loadLanguages() {
        // Load preferred language first
        useCaseHandler.execute(
            chooseLanguage,
            ChooseLanguage.RequestValues(),
            object : UseCase.UseCaseCallback<ChooseLanguage.ResponseValue> {
                override fun onSuccess(response: ChooseLanguage.ResponseValue) {
                    // Either outcome marks the preferred language as loaded, so the list is never
                    // held back waiting for it; an error just leaves no preselection.
                    userPreferredLanguage = response.languageCode
                    preferredLoaded = true
                    showLanguagesIfReady()
                }

                override fun onError() {
                    userPreferredLanguage = null
                    preferredLoaded = true
                    showLanguagesIfReady()
                }
            }
        )

        // Then load available languages
        useCaseHandler.execute(
            getAvailableLanguages,
            GetAvailableLanguages.RequestValues(),
            object : UseCase.UseCaseCallback<GetAvailableLanguages.ResponseValue> {
                override fun onSuccess(response: GetAvailableLanguages.ResponseValue) {
                    availableLanguages = response.languages
                    showLanguagesIfReady()
                }

                override fun onError() {
                    availableLanguages = mutableListOf()
                    showLanguagesIfReady()
                }
            }
        )
    }

    private fun showLanguagesIfReady() {
        val languages = availableLanguages
        if (languages != null && languages.isNotEmpty() && view.isActive) {
            // With a restored selection the view is updated after a 200 ms post, without waiting
            // for preferredLoaded; otherwise the list waits until the preferred language has
            // arrived. Each call that passes these checks shows or posts once, so this can run
            // from more than one callback.
            if (selectedLanguageCode != null) {
                MainLooper.postDelayed(
                    Runnable { showLanguages(this) },
                    200
                )
            } else if (preferredLoaded) {
                // An absent preferred code is sent as the empty string, which the view cannot find
                // and so maps to the first item.
                view.showLanguages(languages, userPreferredLanguage ?: "")
            }
        }
    }

    companion object {

        /**
         * Reads the presenter's state when the post runs rather than when it was scheduled, so a
         * selection made during the delay is the one shown.
         */
        private fun showLanguages(presenter: LanguagePresenter) {
            // Show languages with the restored selection
            presenter.view.showLanguages(
                presenter.availableLanguages!!,
                presenter.selectedLanguageCode!!
            )
        }
    }
}
