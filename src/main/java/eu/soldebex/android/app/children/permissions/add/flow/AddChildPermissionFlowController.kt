/*
 * Ties the empty add permission navigation interface to an activity and adds no navigation steps.
 */
package eu.soldebex.android.app.children.permissions.add.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

@Suppress("unused")
class AddChildPermissionFlowController(private val activity: BaseActivity) : AddChildPermissionFlow
