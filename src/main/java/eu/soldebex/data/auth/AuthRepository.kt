/*
 * Implements AuthDataSource by sending each call to one of two other AuthDataSource instances, a
 * remote one and a local one, and hands back their Rx types unchanged. Most methods are one-line
 * delegations, so errors and threading are whatever the chosen source produces. Two methods chain
 * both sources: sendNotificationToken runs the remote call and then the local one, and getUser
 * fetches from remote, reads the stored session and saves the merged user. In both chains a
 * failing earlier step stops the later ones, so the local store is written only after the remote
 * call succeeds.
 */
package eu.soldebex.data.auth

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.entities.ActivateAccountResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.GeneratePinCodeResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.user.entities.WhatsNewModel

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Stored accounts, the session and the notification token come from localDataSource, everything
 * else from remoteDataSource.
 */
class AuthRepository(
    private val remoteDataSource: AuthDataSource,
    private val localDataSource: AuthDataSource
) : AuthDataSource {

    /**
     * These are custom getters, not stored values, so each read asks localDataSource again instead
     * of reusing a value captured at construction.
     */
    override val currentUser: Single<User> get() = localDataSource.currentUser

    override val notificationToken: Single<String> get() = localDataSource.notificationToken

    override val loggedInUsers: Single<List<User>> get() = localDataSource.loggedInUsers

    /**
     * Authenticates remotely only; the returned user is not stored here, which takes a separate
     * saveUser call.
     */
    override fun login(emailOrMobile: String, password: String): Single<User> =
        remoteDataSource.login(emailOrMobile, password)

    override fun saveUser(user: User): Completable = localDataSource.saveUser(user)

    /**
     * andThen subscribes to the local call only after the remote one completes, so a token the
     * server rejects is never stored locally.
     */
    override fun sendNotificationToken(token: String): Completable =
        remoteDataSource.sendNotificationToken(token).andThen(localDataSource.sendNotificationToken(token))

    override fun deleteNotificationToken(token: String, userId: String): Completable =
        remoteDataSource.deleteNotificationToken(token, userId)

    /**
     * Loads the signed-in user afresh and stores it with the tokens of the session in use.
     */
    override fun getUser(id: String): Single<User> =
        remoteDataSource.getUser(id).flatMap { user ->
            localDataSource.currentUser.flatMap { current ->
                val refreshed = user.copy(token = current.token, refreshToken = current.refreshToken)
                // toSingleDefault emits refreshed once the save completes; an error from the
                // remote fetch, the session read or the save fails the whole Single.
                localDataSource.saveUser(refreshed).toSingleDefault(refreshed)
            }
        }

    override fun deleteUser(user: User): Completable = localDataSource.deleteUser(user)

    override fun getUserToken(user: User): Single<String> = localDataSource.getUserToken(user)

    override fun pinCodeLogin(pinCode: String, token: String): Single<User> =
        remoteDataSource.pinCodeLogin(pinCode, token)

    override fun generatePinCode(): Single<GeneratePinCodeResult> = remoteDataSource.generatePinCode()

    override fun createPassword(password: String, token: String, termsAndPolicyAccepted: Int): Single<ActivateAccountResult> =
        remoteDataSource.createPassword(password, token, termsAndPolicyAccepted)

    override fun resetPassword(password: String, token: String): Single<User> =
        remoteDataSource.resetPassword(password, token)

    override fun checkResetLinkExpired(link: String): Completable = remoteDataSource.checkResetLinkExpired(link)

    override fun requestNewResetPasswordLink(email: String): Single<BaseResult> =
        remoteDataSource.requestNewResetPasswordLink(email)

    override fun forgotPassword(email: String?, mobile: String?): Single<BaseResult> =
        remoteDataSource.forgotPassword(email, mobile)

    override fun requestActivationLink(email: String): Single<BaseResult> =
        remoteDataSource.requestActivationLink(email)

    override fun acceptPrivacyPolicy(): Completable = remoteDataSource.acceptPrivacyPolicy()

    override fun canAccess(instituteId: String): Single<CanAccessModel> = remoteDataSource.canAccess(instituteId)

    override fun loadZendeskToken(instituteId: String): Single<String> = remoteDataSource.loadZendeskToken(instituteId)

    override fun getWhatsNew(userId: String, name: String, companyAndInstitute: String, email: String, language: String): Single<WhatsNewModel> =
        remoteDataSource.getWhatsNew(userId, name, companyAndInstitute, email, language)
}
