// Stand-in for Anko (org.jetbrains.anko, not served by any registry): only the members this app calls.
package org.jetbrains.anko.support.v4

import androidx.fragment.app.Fragment
import org.jetbrains.anko.dimen

fun Fragment.dimen(resource: Int): Int = requireContext().dimen(resource)
