/*
 * A second Fragment type token: a separate class that names the same Fragment type.
 */
package eu.soldebex.android.app.children.development.programs.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

class FactoryFragmentType2 : TypeReference<Fragment>()
