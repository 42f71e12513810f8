/*
 * Subclasses Kodein's TypeReference so the Fragment type argument is kept at runtime.
 */
package eu.soldebex.android.app.employee.basic.profile

import androidx.fragment.app.Fragment

import org.kodein.di.TypeReference

class FragmentTypeReference : TypeReference<Fragment>()
