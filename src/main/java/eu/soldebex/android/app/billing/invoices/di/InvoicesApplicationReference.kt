/*
 * Captures the Application type as a Kodein TypeReference for bindings and lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import android.app.Application
import org.kodein.di.TypeReference

internal class InvoicesApplicationReference
    : TypeReference<Application>()
