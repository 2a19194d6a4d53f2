package com.dalratix.docv.capturesdk.common.session

/**
 * The credentials the host started the flow with.
 */
data class Session(val publicKey: String, val transactionToken: String)

/**
 * The state of the one capture flow that runs at a time.
 */
object SessionManager {
    private var session = Session("", "")

    var sessionToken: String? = null
    var deviceSessionToken: String? = null
    var sessionId: String? = null
    var workflowId: String? = null
    var uploadAttemptCount: Int = 0
    /** The document kind chosen on the document choice. */
    var docSelFacet: String? = null

    fun start(publicKey: String, transactionToken: String) {
        session = Session(publicKey, transactionToken)
        sessionToken = null
        deviceSessionToken = null
        uploadAttemptCount = 0
        docSelFacet = null
    }

    fun currentSession(): Session = session
}
