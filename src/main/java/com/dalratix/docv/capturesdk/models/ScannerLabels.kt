package com.dalratix.docv.capturesdk.models

/** The texts a scanner module's labels carry, each empty when the server sends none. */
interface ScannerLabels {
    val labels: Map<String, String>

    val backToScanning: String get() = labels["backToScanning"].orEmpty()
    val adjustLighting: String get() = labels["adjustLighting"].orEmpty()
    val movePhoneLeft: String get() = labels["movePhoneLeft"].orEmpty()
    val movePhoneRight: String get() = labels["movePhoneRight"].orEmpty()
    val movePhoneUp: String get() = labels["movePhoneUp"].orEmpty()
    val movePhoneBack: String get() = labels["movePhoneBack"].orEmpty()
    val movePhoneDown: String get() = labels["movePhoneDown"].orEmpty()
    val ensureIdFocus: String get() = labels["ensureIdFocus"].orEmpty()
    val captureSuccess: String get() = labels["captureSuccess"].orEmpty()
    val cardNotFound: String get() = labels["cardNotFound"].orEmpty()
    val idTooClose: String get() = labels["idTooClose"].orEmpty()
    val confirmationText: String get() = labels["confirmationText"].orEmpty()
    val confirmationTitle: String get() = labels["confirmationTitle"].orEmpty()
    val defaultIvsError: String get() = labels["defaultIvsError"].orEmpty()
    val idLookingGood: String get() = labels["idLookingGood"].orEmpty()
    val manualPrimary: String get() = labels["manualPrimary"].orEmpty()
    val manualSecondary: String get() = labels["manualSecondary"].orEmpty()
    val pleaseWait: String get() = labels["pleaseWait"].orEmpty()
    val toGetStarted: String get() = labels["toGetStarted"].orEmpty()
    val tryPhotoManually: String get() = labels["tryPhotoManually"].orEmpty()
    val moveAreaError: String get() = labels["moveAreaError"].orEmpty()
    val placeFlatAndHoldId: String get() = labels["placeFlatAndHoldId"].orEmpty()
    val darkImageError: String get() = labels["darkImageError"].orEmpty()
    val flipIdBarcode: String get() = labels["flipIdBarcode"].orEmpty()
    val makeSureBarcode: String get() = labels["makeSureBarcode"].orEmpty()
}
