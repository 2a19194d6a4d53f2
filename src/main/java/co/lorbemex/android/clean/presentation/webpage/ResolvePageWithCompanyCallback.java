package co.lorbemex.android.clean.presentation.webpage;

import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.company.usecase.GetCompany;

/**
 * Keeps the company fetched before the page is resolved, then resolves it; without a company the
 * page resolves to finishing.
 */
class ResolvePageWithCompanyCallback implements UseCase.UseCaseCallback<GetCompany.ResponseValue> {
    public final WebPagePresenter presenter;
    public final Runnable showPageAfterResolution;

    public ResolvePageWithCompanyCallback(WebPagePresenter presenter, Runnable showPageAfterResolution) {
        this.presenter = presenter;
        this.showPageAfterResolution = showPageAfterResolution;
    }

    @Override
    public void onSuccess(GetCompany.ResponseValue response) {
        presenter.company = response.company;
        showPageAfterResolution.run();
    }

    @Override
    public void onError() {
        showPageAfterResolution.run();
    }
}
