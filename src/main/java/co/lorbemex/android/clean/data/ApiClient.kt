package co.lorbemex.android.clean.data

import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.clean.entity.company.Company

/**
 * The server calls that the remote data sources make.
 */
interface ApiClient {
    fun getCompany(callback: ApiCallback<Company>)
}
