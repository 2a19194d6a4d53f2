package co.lorbemex.android.api.lib.exception

class AuthorizationException(message: String) : Exception(message)
