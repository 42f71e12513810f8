/*
 * Subclasses Kodein's TypeReference to capture the AddChildPermissionFlow type at runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.children.permissions.add.flow.AddChildPermissionFlow
import org.kodein.di.TypeReference

class AddChildPermissionFlowRef : TypeReference<AddChildPermissionFlow>()
