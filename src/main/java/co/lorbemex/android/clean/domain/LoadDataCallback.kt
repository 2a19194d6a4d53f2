package co.lorbemex.android.clean.domain

interface LoadDataCallback<T> {
    fun onDataLoaded(data: T)
    fun onDataNotAvailable()
}
