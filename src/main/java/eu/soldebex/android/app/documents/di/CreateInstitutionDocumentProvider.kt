/*
 * Builds a CreateInstitutionDocument by resolving its five collaborators from the binding
 * context's Kodein, so this object can act as a no-argument binding factory.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.documents.CreateInstitutionDocument
import com.soldebex.domain.documents.DocumentsDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.IDocumentsPublisher
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object CreateInstitutionDocumentProvider : (NoArgBindingKodein<Any>) -> CreateInstitutionDocument {
    override fun invoke(ctx: NoArgBindingKodein<Any>): CreateInstitutionDocument {
        // Arguments are positional and must stay in the constructor's order. Only
        // DocumentsDataSource is looked up under the "documentsDataSource" tag, so a binding with
        // that exact tag must exist. Each invoke repeats all five lookups.
        return CreateInstitutionDocument(
            ctx.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<DocumentsDataSource>() {}), tag = "documentsDataSource")
            , ctx.dkodein.Instance(TT(object : TypeReference<IDocumentsPublisher>() {}))
            , ctx.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {}))
        )
    }
}
