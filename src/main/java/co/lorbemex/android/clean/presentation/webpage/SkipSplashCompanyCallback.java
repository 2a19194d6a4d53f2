package co.lorbemex.android.clean.presentation.webpage;

import android.text.TextUtils;

import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.company.usecase.GetCompany;
import co.lorbemex.android.clean.entity.company.Company;

/**
 * Handles the asynchronous company fetch from the skip_splash path; on error the page is skipped.
 */
class SkipSplashCompanyCallback implements UseCase.UseCaseCallback<GetCompany.ResponseValue> {
    public final WebPagePresenter presenter;

    public SkipSplashCompanyCallback(WebPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(GetCompany.ResponseValue response) {
        WebPagePresenter presenter = this.presenter;
        Company company = response.company;
        presenter.company = company;
        // The fetched company is cached on the presenter and stored in the local repository before
        // the branch below runs.
        presenter.localRepository.setCompany(company);

        // Show the page only when it is enabled and no menu is selected yet
        Company current = presenter.company;
        // Because && binds tighter than ||, an inactive view also takes this branch, whatever the
        // web page and menu key. The fetch below runs only when the company is still null, which
        // that inactive case allows.
        if (current != null && current.getWebPage() != null && presenter.company.getWebPage().isEnabled()
                && TextUtils.isEmpty(presenter.ujetContext.menuKey) || !presenter.view.isActive()) {
            ShowPageAfterResolution showPageAfterResolution = new ShowPageAfterResolution(presenter);
            if (presenter.company != null) {
                showPageAfterResolution.run();
            } else {
                presenter.useCaseHandler.executeBlocking(presenter.getCompany, new GetCompany.RequestValues(false),
                        new ResolvePageWithCompanyCallback(presenter, showPageAfterResolution));
            }
        } else {
            // Otherwise the page is skipped: this screen leaves the back stack and the root menu
            // takes its place.
            presenter.view.popBackStack();
            presenter.view.showMenu(0);
        }
    }

    @Override
    public void onError() {
        if (presenter.view.isActive()) {
            presenter.view.popBackStack();
            presenter.view.showMenu(0);
        }
    }
}
