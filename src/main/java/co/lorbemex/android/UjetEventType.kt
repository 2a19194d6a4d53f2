package co.lorbemex.android

enum class UjetEventType(val value: String) {
    SdkTerminated("sdk_terminated"),
    MessageLinkClicked("message_link_clicked")
}
