package co.lorbemex.android.clean.domain.audiblemessage

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.audiblemessage.usecase.QueueLevelCallback
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages

interface AudibleMessageRepository {
    fun getAudibleMessages(languageCode: String, callback: LoadDataCallback<AudibleMessages>)
    fun getQueueLevelAudibleMessages(language: String, position: Int, callback: QueueLevelCallback)

    /**
     * The next getAudibleMessages asks the server.
     */
    fun setLoaded()
}
