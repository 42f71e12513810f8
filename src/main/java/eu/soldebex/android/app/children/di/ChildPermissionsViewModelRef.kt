/*
 * Subclasses Kodein's TypeReference to capture the ChildPermissionsViewModel type at runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.children.permissions.view.presentation.ChildPermissionsViewModel
import org.kodein.di.TypeReference

class ChildPermissionsViewModelRef : TypeReference<ChildPermissionsViewModel>()
