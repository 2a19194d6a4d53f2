/*
 * Chooses a language through LanguageChooser, then asks the audible message repository for the
 * messages of the requested queue level. Results go to a QueueLevelCallback built on this use
 * case. When the request asks to clear the cache, execute first calls setLoaded on the repository.
 * The fetch runs inside the chooser's callback, so it starts only once a language has been
 * supplied.
 */
package co.lorbemex.android.clean.domain.audiblemessage.usecase

import co.lorbemex.android.clean.data.audiblemessages.AudibleMessageRepositoryImpl
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.audiblemessage.AudibleMessageRepository
import co.lorbemex.android.clean.domain.language.LanguageChooser
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages

/**
 * Loads the queue level audible messages in the chosen language.
 */
class GetQueueLevelAudibleMessages(
        audibleMessageRepository: AudibleMessageRepositoryImpl,
        val languageChooser: LanguageChooser)
    : UseCase<GetQueueLevelAudibleMessages.RequestValues, GetQueueLevelAudibleMessages.ResponseValue>() {

    /**
     * The concrete repository is held under its interface type, so only AudibleMessageRepository
     * methods are used here.
     */
    val audibleMessageRepository: AudibleMessageRepository = audibleMessageRepository

    /**
     * Input
     */
    class RequestValues(val queueLevel: Int): UseCase.RequestValues {
        /**
         * This is not a constructor parameter, so every request carries false.
         */
        val clearCache = false
    }

    /**
     * Output
     */
    class ResponseValue(val audibleMessages: QueueLevelAudibleMessages): UseCase.ResponseValue
    public override fun execute(values: RequestValues) {

        if (values.clearCache) {
            audibleMessageRepository.setLoaded()
        }

        // The queue level from the request is fetched only after the chooser passes back a
        // language string.
        languageChooser.start { language ->
            fetchMessages(this, values, language)
        }


    }
    companion object {

        /**
         * This helper takes the use case explicitly and hands the repository the language, the
         * queue level and a QueueLevelCallback tied to that use case.
         */
        private fun fetchMessages (useCase: GetQueueLevelAudibleMessages,
                                   requestValues: RequestValues, language: String) {
            return  useCase.audibleMessageRepository.getQueueLevelAudibleMessages (language,
                    requestValues.queueLevel, QueueLevelCallback(useCase))
        }
    }
}
