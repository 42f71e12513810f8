/*
 * Kodein key capturing UniModelMapper<in InvoiceDeposit, out InvoiceDepositView>, with the in/out
 * projections kept in the runtime type.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoiceDeposit
import eu.soldebex.android.app.entities.InvoiceDepositView
import org.kodein.di.TypeReference

class InvoiceDepositMapperTypeReference : TypeReference<UniModelMapper<in InvoiceDeposit, out InvoiceDepositView>>() {}
