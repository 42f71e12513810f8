/*
 * Kodein key capturing UniModelMapper<in InvoicePayer, out InvoicePayerView>;
 * InvoicePaymentsViewModelMapperProvider resolves it as its third argument.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoicePayer
import eu.soldebex.android.app.entities.InvoicePayerView
import org.kodein.di.TypeReference

class InvoicePayerMapperTypeReference : TypeReference<UniModelMapper<in InvoicePayer, out InvoicePayerView>>() {}
