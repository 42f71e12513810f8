package eu.soldebex.android.app.children.permissions.add.flow

/**
 * Navigation of the add permission dialog; the dialog closes itself, so nothing leads on from it.
 */
interface AddChildPermissionFlow
