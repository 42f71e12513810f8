/*
 * Builds an InvoicePayerViewModelMapper for a Kodein no-argument binding from three resolved
 * collaborators: a NumberFormatter, a PayerRelation-to-PayerRelationView UniModelMapper and a
 * ChildModel-to-ChildModelView ModelMapper. Unlike the async mapper providers beside it, this one
 * takes no executors, and one of its lookups is tagged.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.PayerRelation
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.PayerRelationView
import eu.soldebex.android.app.entities.mappers.InvoicePayerViewModelMapper
import eu.soldebex.core.domain.numbers.NumberFormatter
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoicePayerViewModelMapperProvider : Function1<NoArgBindingKodein<*>, InvoicePayerViewModelMapper> {

    override fun invoke(provider: NoArgBindingKodein<*>): InvoicePayerViewModelMapper {
        // Only a NumberFormatter bound under the tag "balanceFormatter" satisfies the first
        // argument, and an untagged NumberFormatter would not match. The other two come from
        // untagged bindings, and any missing match makes this call fail.
        return InvoicePayerViewModelMapper(
            balanceFormatter = provider.dkodein.Instance(
                tag = "balanceFormatter",
                type = TT(object : TypeReference<NumberFormatter>() {})
            ),
            relationModelMapper = provider.dkodein.Instance(
                tag = null,
                type = TT(object : TypeReference<UniModelMapper<PayerRelation, PayerRelationView>>() {})
            ),
            childrenViewMapper = provider.dkodein.Instance(
                tag = null,
                type = TT(object : TypeReference<ModelMapper<ChildModel, ChildModelView>>() {})
            )
        )
    }
}
