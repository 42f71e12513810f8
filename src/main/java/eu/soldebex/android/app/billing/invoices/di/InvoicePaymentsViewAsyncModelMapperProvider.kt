/*
 * Builds an InvoicePaymentsViewAsyncModelMapper for a Kodein no-argument binding by resolving a
 * ThreadExecutor, a PostThreadExecutor and the InvoicePayments-to-InvoicePaymentsView
 * UniModelMapper, in that order. All three lookups are untagged, and the resulting objects are
 * handed to a newly constructed mapper on every invocation.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoicePayments
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoicePaymentsView
import eu.soldebex.android.app.entities.mappers.InvoicePaymentsViewAsyncModelMapper
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoicePaymentsViewAsyncModelMapperProvider : Function1<NoArgBindingKodein<*>, InvoicePaymentsViewAsyncModelMapper> {

    override fun invoke(provider: NoArgBindingKodein<*>): InvoicePaymentsViewAsyncModelMapper {
        // Each anonymous TypeReference preserves its full generic type, so the mapper request is
        // for exactly UniModelMapper<InvoicePayments, InvoicePaymentsView>. If no binding matches
        // that type with no tag, resolution fails here.
        return InvoicePaymentsViewAsyncModelMapper(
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
                type = TT(object : TypeReference<UniModelMapper<InvoicePayments, InvoicePaymentsView>>() {})
            )
        )
    }
}
