package com.dalratix.docv.capturesdk.api

/**
 * Why a capture flow ended without success; the host gets it in DalratixDocVFailure.
 */
enum class DalratixDocVError {
    INVALID_PUBLIC_KEY,
    NO_INTERNET_CONNECTION,
    INVALID_DOCV_TRANSACTION_TOKEN,
    SESSION_EXPIRED,
    SESSION_INITIATION_FAILURE,
    DOCUMENT_UPLOAD_FAILURE,
    CONSENT_DECLINED,
    UNKNOWN
}
