/*
 * Captures the Application type as a Kodein TypeReference for binding lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import android.app.Application

import org.kodein.di.TypeReference

class ApplicationTypeRef : TypeReference<Application>()
