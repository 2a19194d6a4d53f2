package com.jaltevia.pinwheel_android.model

/**
 * The kinds of event the Pinwheel flow reports, one per event name the page sends.
 */
enum class PinwheelEventType {
    OPEN,
    SELECT_EMPLOYER,
    SELECT_PLATFORM,
    INCORRECT_PLATFORM_GIVEN,
    LOGIN_ATTEMPT,
    LOGIN,
    MERCHANT_LOGIN_SUCCESS,
    INPUT_REQUIRED,
    INPUT_ALLOCATION,
    EXTERNAL_ACCOUNT_CONNECTED,
    SCREEN_TRANSITION,
    CARD_SWITCH_BEGIN,
    BILL_SWITCH_SUCCESS,
    BILL_REMOVED,
    DD_FORM_BEGIN,
    DD_FORM_CREATE,
    DD_FORM_DOWNLOAD,
    OTHER_EVENT,
    SUCCESS,
    ERROR,
    EXIT,
}
