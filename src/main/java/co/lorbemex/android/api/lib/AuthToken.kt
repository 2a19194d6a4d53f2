/*
 * Holds a bearer token string and its payload, which the serializer fills by the SerializedName
 * keys through the kept no-argument constructor.
 */
package co.lorbemex.android.api.lib

import androidx.annotation.Keep
import co.lorbemex.android.commons.libs.uson.SerializedName

class AuthToken @Keep constructor() {

    @SerializedName("authToken")
    var authToken: String = ""


    @SerializedName("payload")
    var payload: AuthTokenPayload? = null

    constructor(authToken: String, payload: AuthTokenPayload) : this() {
        this.authToken = authToken
        this.payload = payload
    }
}
