package co.lorbemex.android

/**
 * Version information of the Ujet SDK.
 */
object UjetVersion {
    /**
     * Return sprint number of Ujet SDK
     */
    const val SPRINT_NUMBER = "24.5"

    /**
     * Return build number of Ujet SDK
     */
    const val BUILD = "2.14.0"
}
