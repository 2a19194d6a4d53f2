package co.lorbemex.android.clean.presentation.webpage;

/**
 * The web page (FAQ) screen: {@link WebPagePresenter} decides what it shows, the toolbar's menu
 * acts on the page.
 */
public interface WebPageContract {

    interface View {
        boolean isActive();

        boolean hasLoadedUrl();

        void loadUrl(String url);

        void finishLoading();

        void showMenu(int vendorId);

        void popBackStack();

        void openInBrowser();

        void shareLink();

        void copyUrl();

        void reloadPage();

        void goBack();

        void goForward();
    }

    interface Presenter {
        void loadPage();
    }
}
