/*
 * Subclasses Kodein's TypeReference to capture the ChildPermissionsFlowController type at runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.children.permissions.view.flow.ChildPermissionsFlowController
import org.kodein.di.TypeReference

class ChildPermissionsFlowControllerRef : TypeReference<ChildPermissionsFlowController>()
