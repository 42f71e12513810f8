package eu.soldebex.android.app.user.auth.usecases

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.user.ForgotPasswordParams
import com.soldebex.domain.user.RequestActivationLinkParams
import com.soldebex.domain.user.SaveAuthorizedUserParams

import eu.soldebex.core.domain.prefs.Prefs

import io.reactivex.Completable
import io.reactivex.Single

/*
 * The sign-in use cases the start of the app needs beside the ones of com.soldebex.domain.user and
 * .auth.
 */

/**
 * Signs in with "email_or_mobile" and "password", keeps the account as the session in use and loads
 * it afresh, which fails with 421 while the terms and privacy policy wait for acceptance.
 */
class UserLogin(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource,
    private val saveAuthorizedUser: CompletableUseCase<SaveAuthorizedUserParams>
) : BaseSingleUseCase<User>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<User> =
        authDataSource.login(params.getAs("email_or_mobile"), params.getAs("password")).flatMap { user ->
            saveAuthorizedUser.getCompletable(SaveAuthorizedUserParams(user)).andThen(authDataSource.getUser(user.id))
        }
}

/**
 * Stores the signed-in account on the device and makes it the session in use.
 */
class SaveAuthorizedUser(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : com.soldebex.domain.base.v2.BaseCompletableUseCase<SaveAuthorizedUserParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: SaveAuthorizedUserParams?): Completable =
        params?.let { authDataSource.saveUser(it.user) } ?: Completable.complete()
}

/**
 * The email the device last signed in with, "" before the first sign-in.
 */
class GetUserLastEmail(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val prefs: Prefs
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> = Single.fromCallable { prefs.lastUserEmail }
}

/**
 * The accounts signed in on this device.
 */
class LoadLoggedInUsers(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : BaseSingleUseCase<List<User>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<User>> = authDataSource.loggedInUsers
}

class IsUserLoggedIn(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<Boolean>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<Boolean> = sessionManager.isUserLoggedIn()
}

/**
 * Registers this device's push token for the signed-in user; without a token there is nothing to
 * send.
 */
class SendPushNotificationToken(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : com.soldebex.domain.base.v2.BaseCompletableUseCase<com.soldebex.domain.base.v2.Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: com.soldebex.domain.base.v2.Params?): Completable =
        authDataSource.notificationToken.flatMapCompletable { token ->
            if (token.isEmpty()) Completable.complete() else authDataSource.sendNotificationToken(token)
        }
}

class AcceptPrivacyPolicy(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: Params): Completable = authDataSource.acceptPrivacyPolicy()
}

/**
 * Sends a reset password link to the email or, without one, to the mobile number.
 */
class ForgotPassword(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : com.soldebex.domain.base.v2.BaseSingleUseCase<BaseResult, ForgotPasswordParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: ForgotPasswordParams?): Single<BaseResult> =
        authDataSource.forgotPassword(params?.email, params?.mobile)
}

class RequestActivationLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val authDataSource: AuthDataSource
) : com.soldebex.domain.base.v2.BaseSingleUseCase<BaseResult, RequestActivationLinkParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: RequestActivationLinkParams?): Single<BaseResult> =
        authDataSource.requestActivationLink(params?.email.orEmpty())
}
