package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import org.kodein.di.TypeReference

/**
 * A second Kodein type token for BaseActivity, identical to ChildPermissionsFlowActivityRef in
 * type.
 */
class AddChildPermissionFlowActivityRef : TypeReference<BaseActivity>()
