package co.lorbemex.android.clean.domain.company

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.company.Company

interface CompanyRepository {
    fun getLocalCompany(callback: LoadDataCallback<Company>)
    fun getCompany(callback: LoadDataCallback<Company>)

    /**
     * The next getCompany asks the server.
     */
    fun setLoaded()
}
