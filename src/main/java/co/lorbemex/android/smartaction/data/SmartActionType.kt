package co.lorbemex.android.smartaction.data

/**
 * The kinds of smart action: the in-session and pre-session ones (PHOTO, VIDEO, TEXT, VERIFY,
 * SCREENSHOT, COBROWSE, TAKE_PHOTO, SELECT_PHOTO_FROM_LIBRARY) and the steps the router shows.
 */
enum class SmartActionType {
    PHOTO,
    VIDEO,
    TEXT,
    VERIFY,
    SCREENSHOT,
    SCREENSHOT_PREVIEW,
    COBROWSE,
    TAKE_PHOTO,
    SELECT_PHOTO_FROM_LIBRARY,
    PHOTO_FROM_CAMERA,
    PHOTO_FROM_CAMERA_OR_DEVICE,
    PHOTO_FROM_DEVICE,
    CONFIRM_PHOTO,
    CONFIRM_VIDEO,
    TEXT_REQUEST,
    VIDEO_FROM_CAMERA_OR_DEVICE,
    AGENT_INITIATED_VERIFICATION
}
