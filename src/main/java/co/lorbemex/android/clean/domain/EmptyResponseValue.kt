package co.lorbemex.android.clean.domain

class EmptyResponseValue : UseCase.ResponseValue
