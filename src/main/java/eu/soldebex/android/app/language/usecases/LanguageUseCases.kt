/*
 * Two use cases over LanguageDataSource, each running on the thread executors handed to its base
 * class. LoadLanguages passes the data source's list through unchanged and ignores its params.
 * SwitchLanguage reads a Language from its params and applies it first remotely, then locally.
 */
package eu.soldebex.android.app.language.usecases

import com.soldebex.domain.accountsettings.language.LanguageDataSource
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Language
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The languages the app can be used in.
 */
class LoadLanguages(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val languageDataSource: LanguageDataSource
) : BaseSingleUseCase<List<Language>>(threadExecutor, postThreadExecutor) {

    /**
     * The params are not read, which is why LanguageViewModel can call getSingle() without any.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<Language>> = languageDataSource.getLanguages()
}

/**
 * Switches the user's language ("language" param) on the server, then on this device.
 */
class SwitchLanguage(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val remoteDataSource: LanguageDataSource,
    private val localDataSource: LanguageDataSource
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: Params): Completable {
        // The key must match the caller's: LanguageViewModel passes Params("language" to
        // language).
        val language: Language = params.getAs("language")
        // With andThen, the local switch is subscribed only after the remote one completes. A
        // remote error ends the chain, so the device keeps its language when the server switch
        // fails.
        return remoteDataSource.switchLanguage(language).andThen(localDataSource.switchLanguage(language))
    }
}
