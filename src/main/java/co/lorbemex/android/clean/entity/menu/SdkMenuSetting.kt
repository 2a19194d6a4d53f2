package co.lorbemex.android.clean.entity.menu

import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting
import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * A menu's settings for the library.
 */
class SdkMenuSetting {
    @SerializedName("pre_session_smart_action")
    val preSessionSetting: PreSessionSmartActionSetting? = null
}
