/*
 * Names UniModelMapper<Transaction, TransactionView> as a TypeReference subclass, so its type
 * arguments survive erasure for Kodein lookups.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.Transaction
import eu.soldebex.android.app.entities.TransactionView
import org.kodein.di.TypeReference

class TransactionViewMapperTypeReference : TypeReference<UniModelMapper<Transaction, TransactionView>>()
