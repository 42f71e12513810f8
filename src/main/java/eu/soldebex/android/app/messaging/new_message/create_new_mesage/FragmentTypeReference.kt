/*
 * Kodein TypeReference subclass that captures Fragment as its generic type.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import androidx.fragment.app.Fragment
import org.kodein.di.TypeReference

class FragmentTypeReference : TypeReference<Fragment>()
