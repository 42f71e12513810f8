/*
 * Subclasses Kodein's TypeReference to capture the BaseActivity type at runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import org.kodein.di.TypeReference

class ChildPermissionsFlowActivityRef : TypeReference<BaseActivity>()
