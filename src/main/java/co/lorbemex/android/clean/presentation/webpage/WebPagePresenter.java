/*
 * Decides what the web page screen shows: the company's enabled web page URL, loaded through
 * ShowPageAfterResolution, or otherwise a pop of the back stack. loadPage returns early when the
 * active view already holds a URL. When the skip_splash preference is set and the screen was not
 * opened from the deflection splash, an asynchronous company fetch hands the decision to
 * SkipSplashCompanyCallback. Otherwise a cached company is resolved at once, and a missing one is
 * fetched with a blocking call first.
 */
package co.lorbemex.android.clean.presentation.webpage;

import co.lorbemex.android.clean.domain.UseCaseHandler;
import co.lorbemex.android.clean.domain.company.usecase.GetCompany;
import co.lorbemex.android.clean.entity.company.Company;
import co.lorbemex.android.commons.util.Preconditions;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.UjetContext;

class WebPagePresenter implements WebPageContract.Presenter {

    public final WebPageContract.View view;
    public final UjetContext ujetContext;
    public final LocalRepository localRepository;
    public final boolean fromSplash;
    public final UseCaseHandler useCaseHandler;
    public final GetCompany getCompany;
    /**
     * Cached company; SkipSplashCompanyCallback stores the fetched one here, and a non-null value
     * lets loadPage skip the blocking fetch.
     */
    public Company company;

    public WebPagePresenter(WebPageContract.View view, UjetContext context,
                            LocalRepository repository,
                            boolean opennedFromDeflectionSplash,
                            UseCaseHandler aUseCaseHandler, GetCompany aGetCompany) {
        this.view = Preconditions.checkNotNull(view);
        this.ujetContext = context;
        this.localRepository = repository;
        this.fromSplash = opennedFromDeflectionSplash;
        this.useCaseHandler = aUseCaseHandler;
        this.getCompany = aGetCompany;
    }

    @Override
    public void loadPage() {
        if (view.isActive() && view.hasLoadedUrl()) {
            return;
        }

        // With skip_splash set and the screen not opened from the deflection splash, the company
        // is fetched asynchronously and SkipSplashCompanyCallback picks the next step.
        if (ujetContext.preferences.getBoolean("skip_splash", false) && !this.fromSplash) {
            this.useCaseHandler.execute(this.getCompany, new GetCompany.RequestValues(true), new SkipSplashCompanyCallback(this));
            return;
        }

        final ShowPageAfterResolution showPageAfterResolution = new ShowPageAfterResolution(this);

        // The same runnable serves both branches; without a cached company it is handed to
        // ResolvePageWithCompanyCallback together with the blocking fetch.
        if (this.company != null) {
            showPageAfterResolution.run();
        } else {
            this.useCaseHandler.executeBlocking(this.getCompany, new GetCompany.RequestValues(false),
                    new ResolvePageWithCompanyCallback(this, showPageAfterResolution));
        }
    }
}
