package co.lorbemex.android.api.lib.exception

class NetworkException : Exception()
