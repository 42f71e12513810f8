package eu.soldebex.android.app.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.Language
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.exceptions.InstitutionDoesNotExistException
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.main.IInstitutionSelectedObservable

import eu.soldebex.core.domain.prefs.Prefs

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

/**
 * The session lives in the prefs (user id, tokens, institution choice, language); the users
 * themselves come from the auth data source. Selecting an institution is announced to the
 * IInstitutionSelectedObservable subscribers. Calls that reach the server run on the thread
 * executor and answer on the post thread executor.
 */
class SessionManager(
    private val prefs: Prefs,
    private val authDataSource: AuthDataSource,
    private val threadExecutor: ThreadExecutor,
    private val postThreadExecutor: PostThreadExecutor
) : ISessionManager, IInstitutionSelectedObservable {

    private val institutionSelected = PublishSubject.create<String>()

    override fun getObservable(): Observable<String> = institutionSelected

    override fun getLoggedInUser(): Single<User> = authDataSource.currentUser

    /**
     * The chosen institution, or the user's first one while none is chosen.
     */
    override fun getCurrentInstitute(): Single<InstitutionModel> = getLoggedInUser().map { user ->
        user.institutions.firstOrNull { it.id == prefs.currentInstitutionId }
            ?: user.institutions.firstOrNull()
            ?: throw InstitutionDoesNotExistException()
    }

    override fun setCurrentInstitute(institutionId: String): Completable = Completable.fromAction {
        prefs.setCurrentInstitutionId(institutionId)
        prefs.setCurrentInstituteSelected(true)
        institutionSelected.onNext(institutionId)
    }

    override fun isUserLoggedIn(): Single<Boolean> =
        Single.fromCallable { prefs.hasAccessToken && prefs.currentUserId.isNotEmpty() }

    override fun isCurrentInstituteSelected(): Single<Boolean> =
        Single.fromCallable { prefs.isCurrentInstituteSelected && prefs.currentInstitutionId.isNotEmpty() }

    /**
     * A company admin holds a role of the company that is not tied to one institution.
     */
    override fun isCompanyAdmin(): Single<Boolean> = getLoggedInUser().map {
        !it.isContact && it.role.companyId.isNotEmpty() && it.role.instituteId.isEmpty()
    }

    override fun getLanguage(): Language = Language(
        id = prefs.languageID,
        displayName = prefs.languageDisplay,
        code = prefs.language,
        isSelected = true
    )

    override fun refreshUserInfo(): Completable = authDataSource.getUser(prefs.currentUserId).ignoreElement()
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)

    /**
     * Any authorised call renews a refused access token (ApiClient trades the refresh token for a
     * new one), so asking for the user is enough.
     */
    override fun refreshAccessToken(): Completable = refreshUserInfo()

    /**
     * Ends the session in use; the account stays stored on the device for switching back to it.
     * The push token is unregistered on a best-effort basis.
     */
    override fun logout(): Completable = authDataSource.notificationToken
        .flatMapCompletable { token ->
            if (token.isEmpty() || prefs.currentUserId.isEmpty()) Completable.complete()
            else authDataSource.deleteNotificationToken(token, prefs.currentUserId)
        }
        .onErrorComplete()
        .andThen(Completable.fromAction {
            prefs.setAccessToken("")
            prefs.setRefreshToken("")
            prefs.setCurrentUserId("")
            prefs.setCurrentInstitutionId("")
            prefs.setCurrentInstituteSelected(false)
        })
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postThreadExecutor.scheduler)
}
