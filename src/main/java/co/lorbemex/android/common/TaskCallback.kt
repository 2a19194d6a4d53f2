package co.lorbemex.android.common

interface TaskCallback<T> {
    fun onTaskSuccess(result: T)
    fun onTaskFailure()
}
