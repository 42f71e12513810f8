/*
 * Captures the IStringProvider interface type as a Kodein TypeReference token.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

internal class InvoicesStringProviderReference
    : TypeReference<IStringProvider>()
