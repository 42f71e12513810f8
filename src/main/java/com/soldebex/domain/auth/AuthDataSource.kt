/*
 * Authentication and account data. It covers credential and pin code login, stored users and their
 * tokens, notification tokens, and password creation, reset and recovery flows. It also covers
 * privacy policy acceptance, per-institute access checks and tokens, and what's-new content. Calls
 * that yield data return a Single, and calls that only act return a Completable.
 */
package com.soldebex.domain.auth

import com.soldebex.domain.entities.ActivateAccountResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.GeneratePinCodeResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.user.entities.WhatsNewModel
import io.reactivex.Completable
import io.reactivex.Single

interface AuthDataSource {

    val currentUser: Single<User>

    val notificationToken: Single<String>

    val loggedInUsers: Single<List<User>>

    fun login(emailOrMobile: String, password: String): Single<User>

    fun saveUser(user: User): Completable

    fun sendNotificationToken(token: String): Completable

    fun deleteNotificationToken(token: String, userId: String): Completable

    fun getUser(id: String): Single<User>

    fun deleteUser(user: User): Completable

    fun getUserToken(user: User): Single<String>

    fun pinCodeLogin(pinCode: String, token: String): Single<User>

    fun generatePinCode(): Single<GeneratePinCodeResult>

    fun createPassword(password: String, token: String, termsAndPolicyAccepted: Int): Single<ActivateAccountResult>

    fun resetPassword(password: String, token: String): Single<User>

    /**
     * Returns no value, so the caller learns the outcome only by completion or error.
     */
    fun checkResetLinkExpired(link: String): Completable

    fun requestNewResetPasswordLink(email: String): Single<BaseResult>

    /**
     * Both email and mobile are nullable, so a caller may pass only one of them.
     */
    fun forgotPassword(email: String?, mobile: String?): Single<BaseResult>

    fun requestActivationLink(email: String): Single<BaseResult>

    fun acceptPrivacyPolicy(): Completable

    fun canAccess(instituteId: String): Single<CanAccessModel>

    fun loadZendeskToken(instituteId: String): Single<String>

    fun getWhatsNew(userId: String, name: String, companyAndInstitute: String, email: String, language: String): Single<WhatsNewModel>
}
