/*
 * Captures UniModelMapper<in InvoicePayer, out InvoicePayerView>, the same type as
 * InvoicePayerMapperTypeReference, so untagged both find one binding.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoicePayer
import eu.soldebex.android.app.entities.InvoicePayerView
import org.kodein.di.TypeReference

class InstitutionPayerInvoicePayerMapperTypeReference : TypeReference<UniModelMapper<in InvoicePayer, out InvoicePayerView>>() {}
