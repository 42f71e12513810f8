/*
 * Subclasses Kodein's TypeReference to capture the AddChildPermissionFlowController type at
 * runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.children.permissions.add.flow.AddChildPermissionFlowController
import org.kodein.di.TypeReference

class AddChildPermissionFlowControllerRef : TypeReference<AddChildPermissionFlowController>()
