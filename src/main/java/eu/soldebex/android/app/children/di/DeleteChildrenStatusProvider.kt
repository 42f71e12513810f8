/*
 * Supplies a DeleteChildrenStatus built from the container. On every invocation it resolves two
 * executors, a tagged ChildrenDataSource and the session manager.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.children.activities.DeleteChildrenStatus
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object DeleteChildrenStatusProvider : (NoArgBindingKodein<*>) -> DeleteChildrenStatus {
    override fun invoke(provider: NoArgBindingKodein<*>): DeleteChildrenStatus {
        // Unlike the document providers, this one uses the "childrenDataSource" tag. Each
        // anonymous TypeReference subclass keeps its generic type so TT can match the binding. A
        // missing type/tag pair makes resolution fail.
        return DeleteChildrenStatus(provider.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {})),
                provider.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {})),
                provider.dkodein.Instance(TT(object : TypeReference<ChildrenDataSource>() {}), "childrenDataSource"),
                provider.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {})))
    }
}
