/*
 * Builds the list of identities a news-feed post can be attributed to: the logged-in user, the
 * current institution, and every class the data source returns for that institution.
 * buildUseCaseSingle reads these three in sequence and passes them to createPostAuthors, which
 * turns each into a PostAuthor tagged with the matching type. The output order is fixed: the
 * person first, the institute second, then the classes in the order they were loaded.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.classes.ClassesDataSource
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.PostAuthor
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadNewsFeedPostAuthors(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val classesDataSource: ClassesDataSource
) : BaseSingleUseCase<List<PostAuthor>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<PostAuthor>> {
        // The nested flatMap keeps both user and institute in scope for the last step. Each read
        // starts only after the previous one succeeds, and an error from any of them ends the
        // chain before createPostAuthors runs.
        return sessionManager.loggedInUser
            .flatMap { user -> sessionManager.currentInstitute
                .flatMap { institute -> classesDataSource.loadClasses(institute.id)
                    .flatMap { classes -> createPostAuthors(user, institute, classes) }
                }
            }
    }

    internal fun createPostAuthors(user: User, institute: InstitutionModel, classes: List<ClassModel>): Single<List<PostAuthor>> {
        // fromCallable defers building until subscription. The list always holds 2 + classes.size
        // entries, so three classes give five authors, and an empty class list still gives two.
        return Single.fromCallable {
            mutableListOf<PostAuthor>().apply {
                add(createPostAuthor(user.id, user.fullName, user.avatar, PostAuthor.Type.PERSON))
                add(createPostAuthor(institute.id, institute.name, institute.avatar, PostAuthor.Type.INSTITUTE))
                classes.forEach {
                    // A class avatar can be null and falls back to "", because createPostAuthor
                    // takes a non-null String.
                    add(createPostAuthor(it.id, it.name, it.avatar ?: "", PostAuthor.Type.CLASS))
                }
            }.toList()
        }
    }

    private fun createPostAuthor(id: String, name: String, avatar: String, type: PostAuthor.Type): PostAuthor {
        return PostAuthor.Builder()
            .id(id)
            .name(name)
            .avatar(avatar)
            .type(type)
            .build()
    }

}
