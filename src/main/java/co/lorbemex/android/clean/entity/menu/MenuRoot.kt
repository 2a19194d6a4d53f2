package co.lorbemex.android.clean.entity.menu

import co.lorbemex.android.commons.libs.uson.SerializedName

/**
 * The menu tree of the company. [isDirectAccess]: the tree was asked for by a direct-access key.
 */
class MenuRoot(
    @SerializedName("menus") val menus: Array<Menu>,
    @SerializedName("direct_access") val isDirectAccess: Boolean
)
