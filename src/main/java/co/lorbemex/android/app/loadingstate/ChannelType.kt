package co.lorbemex.android.app.loadingstate

/**
 * The channel the loading screen opens once the menus are known.
 */
enum class ChannelType {
    ChannelNone,
    ChannelCall,
    ChannelChat,
    ChannelEmail,
    ChannelRedirectionWebsite,
    ChannelRedirectionPhoneCall,
    ChannelRedirectionMessage,
    ChannelRedirectionVoiceMail
}
