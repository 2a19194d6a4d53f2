package co.lorbemex.android.commons.libs.uson

/**
 * The JSON name of a field.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializedName(val value: String)
