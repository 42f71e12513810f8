package eu.soldebex.android.app.main.landing.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * The signed-in contact's children, each with the institution it attends (the first one it is
 * not withdrawn from) as its institutionId; children without one are left out.
 */
class LoadChildrenInstitutes(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ChildModel>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<ChildModel>> =
        sessionManager.loggedInUser.map { user ->
            user.children.mapNotNull { child ->
                val institution = child.childInstitutions.firstOrNull { !it.isWithDrawn }
                    ?: return@mapNotNull null
                child.apply { institutionId = institution.id }
            }
        }
}
