/*
 * Kodein key capturing UniModelMapper<in PayerModel, out PayerModelView>, consumed by
 * InstituteInvoiceViewMapperProvider as its third argument.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PayerModel
import eu.soldebex.android.app.entities.PayerModelView
import org.kodein.di.TypeReference

class PayerModelMapperTypeReference : TypeReference<UniModelMapper<in PayerModel, out PayerModelView>>() {}
