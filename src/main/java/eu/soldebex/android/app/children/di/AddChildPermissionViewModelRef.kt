/*
 * Subclasses Kodein's TypeReference to capture the AddChildPermissionViewModel type at runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.children.permissions.add.presentation.AddChildPermissionViewModel
import org.kodein.di.TypeReference

class AddChildPermissionViewModelRef : TypeReference<AddChildPermissionViewModel>()
