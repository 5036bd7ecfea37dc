package app.sdk.internal.core.base.ui.dialog

/**
 * Handles what the user does in a PopupDialog.
 */
interface DialogPresenter
