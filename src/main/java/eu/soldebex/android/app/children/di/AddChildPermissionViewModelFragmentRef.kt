package eu.soldebex.android.app.children.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

/**
 * A second Kodein type token for Fragment, identical to ChildPermissionsViewModelFragmentRef in
 * type.
 */
class AddChildPermissionViewModelFragmentRef : TypeReference<Fragment>()
