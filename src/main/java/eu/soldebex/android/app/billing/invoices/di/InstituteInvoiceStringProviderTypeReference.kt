/*
 * Kodein lookup key capturing IStringProvider, resolved as the last argument in
 * InstituteInvoiceViewMapperProvider.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.core.domain.presentation.language.IStringProvider
import org.kodein.di.TypeReference

class InstituteInvoiceStringProviderTypeReference : TypeReference<IStringProvider>() {}
