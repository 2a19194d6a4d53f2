package co.lorbemex.android

/**
 * Class that includes additional options for starting the SDK.
 */
class UjetStartOptions private constructor(builder: Builder) {
    /**
     * Initial menu key to start from.
     */
    val menuKey: String?

    /**
     * The phone number to initiate an in-app IVR call.
     *
     */
    val ivrPhoneNumber: String?

    /**
     * Return the ticketId
     */
    val ticketId: String?

    /**
     * Custom agent inputs for an open ticket
     */
    val unsignedCustomData: UjetCustomData?

    /**
     * Return the preferred channel
     */
    val preferredChannel: UjetPreferredChannel?

    /**
     * Returns if the SDK is configured to initiate an in-app IVR call.
     */
    val isIvrMode: Boolean

    /**
     * Returns if the SDK is configured to skip splash option to start.
     */
    val isSkipSplash: Boolean

    /**
     * Each value is copied from the builder once, here. Later setter calls on the same builder do
     * not change an instance that was already built.
     */
    init {
        menuKey = builder.menuKey
        ivrPhoneNumber = builder.ivrPhoneNumber
        ticketId = builder.ticketId
        unsignedCustomData = builder.unsignedCustomData
        preferredChannel = builder.preferredChannel
        isIvrMode = builder.isIvrMode
        isSkipSplash = builder.isSkipSplash
    }

    /**
     * Builder pattern
     */
    class Builder() {
        /**
         * Every option defaults to null or false, so build() also works when no setter has been
         * called.
         */
        internal var menuKey: String? = null
        internal var ivrPhoneNumber: String? = null
        internal var ticketId: String? = null
        internal var unsignedCustomData: UjetCustomData? = null
        internal var preferredChannel: UjetPreferredChannel? = null
        internal var isIvrMode: Boolean = false
        internal var isSkipSplash: Boolean = false

        /**
         * Set ticket Id for an open ticket
         */
        fun setTicketId(ticketId: String?): Builder {
            this.ticketId = ticketId
            return this
        }

        /**
         * Set custom data for an open ticket
         */
        fun setUnsignedCustomData(unsignedCustomData: UjetCustomData?): Builder {
            this.unsignedCustomData = unsignedCustomData
            return this
        }

        /**
         * Set preferred channel for an open ticket
         */
        fun setPreferredChannel(preferredChannel: UjetPreferredChannel?): Builder {
            this.preferredChannel = preferredChannel
            return this
        }

        /**
         * Set initial menu for the SDK to start from.
         *
         * @param menuKey The key of the menu to be displayed on start or null.
         */
        fun setMenuKey(menuKey: String?): Builder {
            this.menuKey = menuKey
            return this
        }

        /**
         * Configure the SDK to initiate an in-app IVR call.
         *
         * @param ivrMode True to enable in-app IVR mode.
         * Default: false.
         */
        fun setIvrMode(ivrMode: Boolean): Builder {
            // IVR mode and the IVR phone number are set separately, and build() does not check
            // that they agree.
            this.isIvrMode = ivrMode
            return this
        }

        /**
         * Set the phone number to initiate an in-app IVR call.
         *
         * @param ivrPhoneNumber The phone number for the in-app IVR call.
         */
        fun setIvrPhoneNumber(ivrPhoneNumber: String): Builder {
            // Unlike the other setters, this one takes a non-null String, so it cannot clear a
            // number once it is set on this builder.
            this.ivrPhoneNumber = ivrPhoneNumber
            return this
        }

        /**
         * Configure the SDK to skip splash screen to start.
         *
         * @param skipSplash True for skip splash screen to start.
         * Default: false.
         */
        fun setSkipSplashEnabled(skipSplash: Boolean): Builder {
            this.isSkipSplash = skipSplash
            return this
        }

        /**
         * Builds a "StartOptions" object out of this builder.
         */
        fun build(): UjetStartOptions {
            // No validation happens here. Each call makes a new instance from the builder's
            // current values, so one builder can produce several option sets.
            return UjetStartOptions(this)
        }
    }
}
