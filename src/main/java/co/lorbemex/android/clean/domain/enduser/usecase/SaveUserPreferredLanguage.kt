package co.lorbemex.android.clean.domain.enduser.usecase

import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.enduser.EndUserRepository
import co.lorbemex.android.clean.entity.enduser.EndUser

/**
 * Keeps the language the user picked as the end user's, where LanguageChooser looks first.
 */
class SaveUserPreferredLanguage(private val endUserRepository: EndUserRepository) :
    UseCase<SaveUserPreferredLanguage.RequestValues, SaveUserPreferredLanguage.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        endUserRepository.saveEndUser(EndUser(language = requestValues.languageCode))
        useCaseCallback?.onSuccess(ResponseValue())
    }

    class RequestValues(val languageCode: String?) : UseCase.RequestValues

    class ResponseValue : UseCase.ResponseValue
}
