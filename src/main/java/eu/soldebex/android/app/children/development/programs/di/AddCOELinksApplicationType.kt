/*
 * Kodein type token naming the Android Application type, so bindings and lookups can refer to it.
 */
package eu.soldebex.android.app.children.development.programs.di

import android.app.Application
import org.kodein.di.TypeReference

class AddCOELinksApplicationType : TypeReference<Application>()
