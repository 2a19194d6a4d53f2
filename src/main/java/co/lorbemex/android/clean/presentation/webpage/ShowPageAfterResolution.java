package co.lorbemex.android.clean.presentation.webpage;

/**
 * Shows the company's web page URL, or leaves the back stack when there is no enabled web page.
 */
class ShowPageAfterResolution implements Runnable {
    public final WebPagePresenter presenter;

    public ShowPageAfterResolution(WebPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        WebPagePresenter presenter = this.presenter;
        if (presenter.view.isActive()) {
            if (presenter.company != null &&
                    presenter.company.getWebPage() != null && presenter.company.getWebPage().isEnabled()) {
                presenter.view.loadUrl(presenter.company.getWebPage().getUrl());
            } else {
                presenter.view.popBackStack();
            }
        }

        // The view is checked again rather than reusing the first result, so finishLoading is
        // skipped whenever the view is no longer active at this point.
        if (presenter.view.isActive()) {
            presenter.view.finishLoading();
        }
    }
}
