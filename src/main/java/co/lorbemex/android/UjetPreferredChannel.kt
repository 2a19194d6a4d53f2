package co.lorbemex.android

enum class UjetPreferredChannel {
    None, UjetPreferredChannelCall, UjetPreferredChannelChat
}
