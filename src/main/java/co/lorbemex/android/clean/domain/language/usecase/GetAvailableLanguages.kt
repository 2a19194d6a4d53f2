package co.lorbemex.android.clean.domain.language.usecase

import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.company.CompanyRepository
import co.lorbemex.android.clean.domain.device.DeviceRepository
import co.lorbemex.android.clean.entity.company.Company

/**
 * The languages the company offers that the library has texts in, in the company's order.
 */
class GetAvailableLanguages(
    private val companyRepository: CompanyRepository,
    private val deviceRepository: DeviceRepository
) : UseCase<GetAvailableLanguages.RequestValues, GetAvailableLanguages.ResponseValue>() {

    override fun execute(requestValues: RequestValues) {
        companyRepository.getCompany(object : LoadDataCallback<Company> {
            override fun onDataLoaded(data: Company) {
                val supported = deviceRepository.getLanguageCodes()
                val languages = data.languages.map { it.code }.filter { it in supported }
                useCaseCallback?.onSuccess(ResponseValue(languages.toMutableList()))
            }

            override fun onDataNotAvailable() {
                useCaseCallback?.onError()
            }
        })
    }

    class RequestValues : UseCase.RequestValues

    class ResponseValue(val languages: MutableList<String>) : UseCase.ResponseValue
}
