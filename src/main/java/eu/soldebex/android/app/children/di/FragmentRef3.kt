package eu.soldebex.android.app.children.di

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

/**
 * A second Kodein type token for Fragment, identical to FragmentRef1 in type.
 */
class FragmentRef3 : TypeReference<Fragment>()
