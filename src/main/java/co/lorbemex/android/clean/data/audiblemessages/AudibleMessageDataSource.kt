package co.lorbemex.android.clean.data.audiblemessages

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages
import co.lorbemex.android.clean.entity.audiblemessages.QueueLevelAudibleMessages

interface AudibleMessageDataSource {
    fun getAudibleMessages(languageCode: String, callback: LoadDataCallback<AudibleMessages>)
    fun getQueueLevelAudibleMessages(language: String, position: Int, callback: LoadDataCallback<QueueLevelAudibleMessages>)
    fun saveAudibleMessages(languageCode: String, audibleMessages: AudibleMessages)
}
