/*
 * Implements AuthDataSource on the device, reading accounts from UserDao and session values from
 * Prefs. saveUser is the write path: it stores the account first and then records its id, tokens
 * and email in the prefs. currentUser and getUserToken read those same prefs values back, so the
 * account in use reports the latest tokens rather than the stored ones.
 */
package eu.soldebex.data.auth

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.entities.ActivateAccountResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.GeneratePinCodeResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.user.entities.WhatsNewModel

import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.user.UserDao

import io.reactivex.Completable
import io.reactivex.Single

/**
 * The accounts signed in on this device live in the user store; the session in use (its user id
 * and tokens) lives in the prefs, which ApiClient reads.
 */
class AuthLocalDataSource(
    private val prefs: Prefs,
    private val userDao: UserDao
) : AuthDataSource {

    /**
     * The tokens come from the prefs, as ApiClient may have refreshed them since the user was saved.
     */
    override val currentUser: Single<User>
        get() = userDao.loadUser(prefs.currentUserId)
            .map { it.copy(token = prefs.accessToken, refreshToken = prefs.refreshToken) }

    /**
     * Single.fromCallable defers the read until subscription, so each subscriber sees the prefs
     * value of that moment rather than the one at property access.
     */
    override val notificationToken: Single<String> get() = Single.fromCallable { prefs.notificationToken }

    override val loggedInUsers: Single<List<User>> get() = userDao.loadUsers()

    override fun login(emailOrMobile: String, password: String): Single<User> = TODO("not implemented")

    /**
     * Stores the account, stamped as active now, and makes it the session in use.
     */
    override fun saveUser(user: User): Completable =
        userDao.saveUser(user.copy(lastActive = System.currentTimeMillis()))
            .doOnComplete {
                // These prefs writes run only after the store write completes, so a failed save
                // leaves the previous session in the prefs unchanged. The id and tokens come from
                // the argument user, while lastActive goes only to the stored copy.
                prefs.setCurrentUserId(user.id)
                prefs.setAccessToken(user.token)
                prefs.setRefreshToken(user.refreshToken)
                prefs.setLastUserEmail(user.email)
            }

    /**
     * The token is kept in the prefs only, and nothing is sent to the server here.
     */
    override fun sendNotificationToken(token: String): Completable =
        Completable.fromAction { prefs.setNotificationToken(token) }

    override fun deleteNotificationToken(token: String, userId: String): Completable = TODO("not implemented")

    /**
     * Returns the tokens as stored, which for the account in use may be older than those in the
     * prefs; currentUser reads the fresh ones.
     */
    override fun getUser(id: String): Single<User> = userDao.loadUser(id)

    /**
     * Only the stored account is removed. The prefs session is not cleared, even when this is the
     * current user.
     */
    override fun deleteUser(user: User): Completable = userDao.deleteUser(user.id)

    /**
     * For the account in use, the token comes from the prefs. For example, with
     * prefs.currentUserId set to u1, loading u1 returns prefs.accessToken, while loading u2
     * returns u2's stored token.
     */
    override fun getUserToken(user: User): Single<String> =
        userDao.loadUser(user.id).map { if (it.id == prefs.currentUserId) prefs.accessToken else it.token }

    override fun pinCodeLogin(pinCode: String, token: String): Single<User> = TODO("not implemented")

    override fun generatePinCode(): Single<GeneratePinCodeResult> = TODO("not implemented")

    override fun createPassword(password: String, token: String, termsAndPolicyAccepted: Int): Single<ActivateAccountResult> =
        TODO("not implemented")

    override fun resetPassword(password: String, token: String): Single<User> = TODO("not implemented")

    override fun checkResetLinkExpired(link: String): Completable = TODO("not implemented")

    override fun requestNewResetPasswordLink(email: String): Single<BaseResult> = TODO("not implemented")

    override fun forgotPassword(email: String?, mobile: String?): Single<BaseResult> = TODO("not implemented")

    override fun requestActivationLink(email: String): Single<BaseResult> = TODO("not implemented")

    override fun acceptPrivacyPolicy(): Completable = TODO("not implemented")

    override fun canAccess(instituteId: String): Single<CanAccessModel> = TODO("not implemented")

    override fun loadZendeskToken(instituteId: String): Single<String> = TODO("not implemented")

    override fun getWhatsNew(userId: String, name: String, companyAndInstitute: String, email: String, language: String): Single<WhatsNewModel> =
        TODO("not implemented")
}
