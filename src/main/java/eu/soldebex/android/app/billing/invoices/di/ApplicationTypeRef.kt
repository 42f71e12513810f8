/*
 * Captures the Application type as a Kodein key for instance lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import android.app.Application
import org.kodein.di.TypeReference

class ApplicationTypeRef : TypeReference<Application>()
