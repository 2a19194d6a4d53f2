package co.lorbemex.android

/**
 * Lets the host app show its own co-browse dialogs.
 */
interface CoBrowseAlertProvider
