/*
 * Subclasses Kodein's TypeReference to capture the Fragment type at runtime.
 */
package eu.soldebex.android.app.children.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

class ChildPermissionsViewModelFragmentRef : TypeReference<Fragment>()
