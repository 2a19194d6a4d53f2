package co.lorbemex.android.app.chat

import co.lorbemex.android.app.common.BasicAlertDialogFragment

/**
 * The button an alert dialog was answered with, as BasicAlertDialogFragment reports it.
 */
internal typealias AlertDialogButton = BasicAlertDialogFragment.Result
