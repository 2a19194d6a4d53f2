package com.dalratix.docv.capturesdk.common.utils

import com.dalratix.docv.capturesdk.common.session.SessionManager

object HeaderUtils {
    /**
     * The public key authorises the host, the transaction token names the verification and the
     * session token (once the server gave one) the running flow.
     */
    fun getStepHeader(transactionToken: String): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        headers["Authorization"] = "SDK " + SessionManager.currentSession().publicKey
        headers["X-Transaction-Token"] = transactionToken
        SessionManager.sessionToken?.let { headers["X-Session-Token"] = it }
        return headers
    }
}
