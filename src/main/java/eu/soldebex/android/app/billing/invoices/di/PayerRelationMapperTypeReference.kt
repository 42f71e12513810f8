/*
 * Kodein key capturing UniModelMapper<in PayerRelation, out PayerRelationView>, the only
 * dependency PayerViewMapperProvider resolves.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.PayerRelation
import eu.soldebex.android.app.entities.PayerRelationView
import org.kodein.di.TypeReference

class PayerRelationMapperTypeReference : TypeReference<UniModelMapper<in PayerRelation, out PayerRelationView>>() {}
