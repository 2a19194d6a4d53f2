package co.lorbemex.android.app.survey.rating;

/**
 * Declares no members and, being final, cannot be subclassed.
 */
public final class RatingConstants {
}
