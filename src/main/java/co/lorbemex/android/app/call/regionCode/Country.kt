package co.lorbemex.android.app.call.regionCode

/**
 * A region the phone number may be in: its ISO code, its name and its calling code ("+1").
 */
class Country(val regionCode: String, val name: String, val countryCode: String) {

    /**
     * The name after the region's flag.
     */
    fun displayName(): String {
        val flag = regionCode.uppercase().map { Character.toChars(0x1F1E6 + (it - 'A')).concatToString() }.joinToString("")
        return "$flag $name"
    }
}
