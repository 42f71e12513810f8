/*
 * Kodein type token naming Fragment, the argument type the view model providers take.
 */
package eu.soldebex.android.app.children.development.programs.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

class FactoryFragmentType : TypeReference<Fragment>()
