/*
 * Captures Android's Application type as a Kodein type token for lookups.
 */
package eu.soldebex.android.app.calendar.di

import android.app.Application
import org.kodein.di.TypeReference

class AltApplicationTypeRef : TypeReference<Application>()
