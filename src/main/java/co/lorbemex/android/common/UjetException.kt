package co.lorbemex.android.common

class UjetException(message: String) : RuntimeException(message)
