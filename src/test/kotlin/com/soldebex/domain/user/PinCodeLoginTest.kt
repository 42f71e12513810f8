/*
 * Checks the order of steps PinCodeLogin keeps: fetch the token of the user in the params, log in
 * with the PIN and that token, save the returned user, then emit it. Each fake records what it
 * received. This lets the tests show which later steps never ran when an earlier one failed.
 */
package com.soldebex.domain.user

import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.entities.ActivateAccountResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.GeneratePinCodeResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.fakes.Trampoline
import com.soldebex.domain.user.entities.WhatsNewModel
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PinCodeLoginTest {

    /**
     * Answers getUserToken with tokenError when one is given; every member other than the token
     * and PIN methods throws if called.
     */
    private class FakeAuth(private val tokenError: Throwable? = null) : AuthDataSource {
        val pinLogins = mutableListOf<Pair<String, String>>()

        /**
         * The token is built from the user's id, so the recorded PIN login shows whose token was
         * used.
         */
        override fun getUserToken(user: User): Single<String> =
            tokenError?.let { Single.error(it) } ?: Single.just("token-of-${user.id}")

        override fun pinCodeLogin(pinCode: String, token: String): Single<User> {
            pinLogins += pinCode to token
            // Returns a different user from the one passed in, so the tests can tell the emitted
            // and saved user apart from the input.
            return Single.just(User(id = "signed-in", token = token))
        }

        override val currentUser: Single<User> get() = TODO()
        override val notificationToken: Single<String> get() = TODO()
        override val loggedInUsers: Single<List<User>> get() = TODO()
        override fun login(emailOrMobile: String, password: String): Single<User> = TODO()
        override fun saveUser(user: User): Completable = TODO()
        override fun sendNotificationToken(token: String): Completable = TODO()
        override fun forgotPassword(email: String?, mobile: String?): Single<BaseResult> = TODO()
        override fun requestActivationLink(email: String): Single<BaseResult> = TODO()
        override fun acceptPrivacyPolicy(): Completable = TODO()
        override fun deleteNotificationToken(token: String, userId: String): Completable = TODO()
        override fun getUser(id: String): Single<User> = TODO()
        override fun deleteUser(user: User): Completable = TODO()
        override fun generatePinCode(): Single<GeneratePinCodeResult> = TODO()
        override fun createPassword(password: String, token: String, termsAndPolicyAccepted: Int): Single<ActivateAccountResult> = TODO()
        override fun resetPassword(password: String, token: String): Single<User> = TODO()
        override fun checkResetLinkExpired(link: String): Completable = TODO()
        override fun requestNewResetPasswordLink(email: String): Single<BaseResult> = TODO()
        override fun canAccess(instituteId: String): Single<CanAccessModel> = TODO()
        override fun loadZendeskToken(instituteId: String): Single<String> = TODO()
        override fun getWhatsNew(userId: String, name: String, companyAndInstitute: String, email: String, language: String): Single<WhatsNewModel> = TODO()
    }

    /**
     * The Completable to return is fixed per instance, which lets a test make saving fail.
     */
    private class FakeSave(private val result: Completable = Completable.complete()) :
        CompletableUseCase<SaveAuthorizedUserParams> {
        val saved = mutableListOf<User>()

        override fun getCompletable(params: SaveAuthorizedUserParams?): Completable {
            // params!! throws on null params, so a save call without params would fail the test.
            saved += params!!.user
            return result
        }
    }

    /**
     * The user u1, whose token is fetched, and the PIN code that was typed.
     */
    private val params = Params("user" to User(id = "u1"), "pin_code" to "1234")

    @Test
    fun logsInWithThePinAndTheChosenUsersTokenThenSavesAndEmitsTheUser() {
        val auth = FakeAuth()
        val save = FakeSave()

        val emitted = PinCodeLogin(Trampoline, Trampoline, auth, save).getSingle(params).blockingGet()

        // Trace: the token comes from u1, giving token-of-u1, and goes with 1234 to pinCodeLogin.
        assertEquals(listOf("1234" to "token-of-u1"), auth.pinLogins)
        assertEquals("signed-in", emitted.id)
        // The saved user is the signed-in user from pinCodeLogin, not u1, and it is the same user
        // that was emitted.
        assertEquals(listOf(emitted), save.saved)
    }

    @Test
    fun noPinLoginWhenTheTokenCannotBeFetched() {
        val auth = FakeAuth(tokenError = IllegalStateException("no token"))
        val save = FakeSave()

        PinCodeLogin(Trampoline, Trampoline, auth, save).getSingle(params).test()
            .assertError(IllegalStateException::class.java)

        // A token error stops the chain: no PIN login is attempted and nothing is saved.
        assertTrue(auth.pinLogins.isEmpty())
        assertTrue(save.saved.isEmpty())
    }

    @Test
    fun loginFailsWhenTheUserCannotBeSaved() {
        val save = FakeSave(Completable.error(IllegalStateException("disk full")))

        // When saving fails no user is emitted, so the emission waits for the save to complete.
        PinCodeLogin(Trampoline, Trampoline, FakeAuth(), save).getSingle(params).test()
            .assertNoValues()
            .assertError(IllegalStateException::class.java)
    }
}
