/*
 * Kodein key capturing UniModelMapper<in InstituteInvoiceModel, out InstituteInvoiceModelView>;
 * the in/out projections are part of the captured runtime type.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstituteInvoiceModel
import eu.soldebex.android.app.entities.InstituteInvoiceModelView
import org.kodein.di.TypeReference

class InstituteInvoiceModelMapperTypeReference : TypeReference<UniModelMapper<in InstituteInvoiceModel, out InstituteInvoiceModelView>>()
