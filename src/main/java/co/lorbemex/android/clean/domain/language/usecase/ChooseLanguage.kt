package co.lorbemex.android.clean.domain.language.usecase

import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.language.LanguageChooser

/**
 * Chooses the language of the session (see [LanguageChooser]) and saves it.
 */
class ChooseLanguage(private val languageChooser: LanguageChooser) :
    UseCase<ChooseLanguage.RequestValues, ChooseLanguage.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        languageChooser.start { language -> useCaseCallback?.onSuccess(ResponseValue(language)) }
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValue(@JvmField val languageCode: String) : UseCase.ResponseValue
}
