package co.lorbemex.android.clean.presentation;

/**
 * What drives a {@link BaseView}.
 */
public interface BasePresenter {
}
