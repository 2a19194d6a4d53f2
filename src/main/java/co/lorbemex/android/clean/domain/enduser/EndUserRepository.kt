package co.lorbemex.android.clean.domain.enduser

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.enduser.EndUser

interface EndUserRepository {
    fun getEndUser(callback: LoadDataCallback<EndUser>)
    fun saveEndUser(endUser: EndUser)
    fun getLanguage(callback: LoadDataCallback<String>)
    fun saveLanguage(language: String?)
}
