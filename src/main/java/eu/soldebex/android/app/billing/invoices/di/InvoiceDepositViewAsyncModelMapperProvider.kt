/*
 * Builds an InvoiceDepositViewAsyncModelMapper for a Kodein no-argument binding by resolving its
 * three collaborators from the container in argument order: thread executor, post-thread executor,
 * then the InvoiceDeposit-to-InvoiceDepositView UniModelMapper. All three are looked up without a
 * tag, so matching untagged bindings must exist when this runs.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoiceDeposit
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoiceDepositView
import eu.soldebex.android.app.entities.mappers.InvoiceDepositViewAsyncModelMapper
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoiceDepositViewAsyncModelMapperProvider : Function1<NoArgBindingKodein<*>, InvoiceDepositViewAsyncModelMapper> {

    override fun invoke(provider: NoArgBindingKodein<*>): InvoiceDepositViewAsyncModelMapper {
        // Anonymous TypeReference objects keep the generic arguments, so the mapper lookup matches
        // UniModelMapper<InvoiceDeposit, InvoiceDepositView> rather than any UniModelMapper, and
        // an unmatched type or tag makes this call fail.
        return InvoiceDepositViewAsyncModelMapper(
            threadExecutor = provider.dkodein.Instance(
                tag = null,
                type = TT(object : TypeReference<ThreadExecutor>() {})
            ),
            postThreadExecutor = provider.dkodein.Instance(
                tag = null,
                type = TT(object : TypeReference<PostThreadExecutor>() {})
            ),
            modelMapper = provider.dkodein.Instance(
                tag = null,
                type = TT(object : TypeReference<UniModelMapper<InvoiceDeposit, InvoiceDepositView>>() {})
            )
        )
    }
}
