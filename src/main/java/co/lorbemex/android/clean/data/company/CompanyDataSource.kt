package co.lorbemex.android.clean.data.company

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.company.Company

interface CompanyDataSource {
    fun getCompany(callback: LoadDataCallback<Company>)
    fun saveCompany(company: Company)
}
