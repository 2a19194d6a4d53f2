package co.lorbemex.android.api.lib.exception

/**
 * The host app refused to sign the token payload.
 */
class JwtSigningException : Exception()
