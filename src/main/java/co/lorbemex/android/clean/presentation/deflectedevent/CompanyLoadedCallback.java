package co.lorbemex.android.clean.presentation.deflectedevent;

import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.company.usecase.GetCompany;
import co.lorbemex.android.clean.entity.company.Company;

/**
 * Keeps the company's id and deflection token the events carry; events are sent once it is known.
 */
class CompanyLoadedCallback implements UseCase.UseCaseCallback<GetCompany.ResponseValue> {
    public final DeflectedEventManager manager;

    public CompanyLoadedCallback(DeflectedEventManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(GetCompany.ResponseValue response) {
        Company company = response.company;
        if (company == null) {
            return;
        }
        manager.companyId = company.getId();
        manager.companyToken = company.getToken();
        manager.companyLoaded = true;
        manager.sendEnabled = true;
    }

    @Override
    public void onError() {
        manager.companyLoaded = false;
    }
}
