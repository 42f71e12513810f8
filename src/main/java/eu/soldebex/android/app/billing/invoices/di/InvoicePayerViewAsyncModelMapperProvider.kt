/*
 * Builds an InvoicePayerViewAsyncModelMapper for a Kodein no-argument binding, pairing an untagged
 * ThreadExecutor and PostThreadExecutor with the untagged UniModelMapper that converts
 * InvoicePayer to InvoicePayerView. Each call of invoke performs the three lookups again and
 * constructs a new mapper from their results.
 */
package eu.soldebex.android.app.billing.invoices.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.mappers.InvoicePayerViewAsyncModelMapper
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object InvoicePayerViewAsyncModelMapperProvider : Function1<NoArgBindingKodein<*>, InvoicePayerViewAsyncModelMapper> {

    override fun invoke(provider: NoArgBindingKodein<*>): InvoicePayerViewAsyncModelMapper {
        // The mapper lookup relies on the anonymous TypeReference to carry both type arguments. A
        // binding registered under a tag would not satisfy these tag = null requests, so the call
        // would fail.
        return InvoicePayerViewAsyncModelMapper(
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
                type = TT(object : TypeReference<UniModelMapper<InvoicePayer, InvoicePayerView>>() {})
            )
        )
    }
}
