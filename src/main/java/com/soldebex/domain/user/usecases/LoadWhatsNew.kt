/*
 * Loads what's-new content for the signed-in user. It chains two session lookups, first the
 * logged-in user and then the current institute, and passes their details to the auth data source
 * together with a supported language code.
 */
package com.soldebex.domain.user.usecases

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.user.entities.WhatsNewModel

import io.reactivex.Single

class LoadWhatsNew(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,

        private val sessionManager: ISessionManager,
        private val authDataSource: AuthDataSource
) : BaseSingleUseCase<WhatsNewModel, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<WhatsNewModel> = sessionManager.getLoggedInUser().flatMap { user ->
        sessionManager.getCurrentInstitute().flatMap { institute ->
            val languages = listOf("EN", "AR", "DE", "DA")
            val language = sessionManager.getLanguage().code
            // Codes outside the four listed fall back to EN, so a session code of FR is sent as
            // EN.
            val currentLanguage = if (languages.contains(language)) language else "EN"
            // The company and institute names go as one string, for example (C / I).
            authDataSource.getWhatsNew(user.id, user.fullName, "(${user.company.name} / ${institute.name})", user.email, currentLanguage)
        }
    }
}
