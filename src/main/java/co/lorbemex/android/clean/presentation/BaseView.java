package co.lorbemex.android.clean.presentation;

/**
 * A screen a presenter drives; it is told only while the screen is active.
 */
public interface BaseView {
    boolean isActive();
}
