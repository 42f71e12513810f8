/*
 * Type token giving Kodein the Fragment argument type for the factory.
 */
package eu.soldebex.android.app.children.health.presentation

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

class FragmentTypeReference : TypeReference<Fragment>()
