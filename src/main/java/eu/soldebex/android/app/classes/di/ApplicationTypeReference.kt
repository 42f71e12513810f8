/*
 * Gives Kodein a reusable reference to the Application type.
 */
package eu.soldebex.android.app.classes.di

import android.app.Application
import org.kodein.di.TypeReference

class ApplicationTypeReference : TypeReference<Application>()
