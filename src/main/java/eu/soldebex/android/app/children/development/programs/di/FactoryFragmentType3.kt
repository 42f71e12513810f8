/*
 * A third Fragment type token: another separate class that names Fragment.
 */
package eu.soldebex.android.app.children.development.programs.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

class FactoryFragmentType3 : TypeReference<Fragment>()
