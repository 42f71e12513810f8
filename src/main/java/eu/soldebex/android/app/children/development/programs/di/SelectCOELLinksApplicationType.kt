/*
 * Kodein type token for Application, resolved as the first Factory argument of the select-COEL
 * view model.
 */
package eu.soldebex.android.app.children.development.programs.di

import android.app.Application
import org.kodein.di.TypeReference

class SelectCOELLinksApplicationType : TypeReference<Application>()
