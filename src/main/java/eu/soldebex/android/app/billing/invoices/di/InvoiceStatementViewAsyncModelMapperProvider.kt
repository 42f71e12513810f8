/*
 * Builds an InvoiceStatementViewAsyncModelMapper for a Kodein no-argument binding from an untagged
 * ThreadExecutor, an untagged PostThreadExecutor and the untagged UniModelMapper from
 * InvoiceStatement to InvoiceStatementView. The three lookups run in argument order each time
 * invoke is called, and their results go into a new mapper.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoiceStatement
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoiceStatementView
import eu.soldebex.android.app.entities.mappers.InvoiceStatementViewAsyncModelMapper
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoiceStatementViewAsyncModelMapperProvider : Function1<NoArgBindingKodein<*>, InvoiceStatementViewAsyncModelMapper> {

    override fun invoke(provider: NoArgBindingKodein<*>): InvoiceStatementViewAsyncModelMapper {
        // The anonymous TypeReference objects carry the generic arguments past erasure, so only a
        // UniModelMapper<InvoiceStatement, InvoiceStatementView> binding satisfies the last
        // argument. An absent or tagged-only binding makes this call fail.
        return InvoiceStatementViewAsyncModelMapper(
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
                type = TT(object : TypeReference<UniModelMapper<InvoiceStatement, InvoiceStatementView>>() {})
            )
        )
    }
}
