/*
 * Implements AuthDataSource against AuthApi, running its calls through the callSingle and
 * callCompletable helpers of BaseRemoteDataSource. Calls that the server can refuse on business
 * grounds also pass isAuthError and authError to those helpers, so HTTP 400, 409, 410, 420, 421
 * and 422 become domain exceptions. The other calls use the base handling alone. Login-style
 * answers go through toUser, which maps the user and attaches the tokens of the same answer.
 */
package eu.soldebex.data.auth

import com.google.gson.Gson
import com.soldebex.domain.auth.AuthDataSource
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ActivateAccountResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.GeneratePinCodeResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.ValidationErrorsResponse
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.user.entities.WhatsNewModel

import eu.soldebex.data.auth.entities.LinkRequest
import eu.soldebex.data.auth.entities.LoginRequest
import eu.soldebex.data.auth.entities.NotificationTokenRequest
import eu.soldebex.data.auth.entities.PinCodeLoginRequest
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CreatePasswordRequest
import eu.soldebex.data.entities.LoginData
import eu.soldebex.data.entities.UserRemote

import eu.soldebex.core.domain.exceptions.CustomException

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.HttpException

/**
 * The server side of AuthDataSource. The users it returns carry the tokens of their answer but
 * are not stored here; stored accounts and tokens belong to AuthLocalDataSource.
 */
class AuthRemoteDataSource(
    private val authApi: AuthApi,
    private val userModelMapper: ModelMapper<UserRemote, User>
) : BaseRemoteDataSource(), AuthDataSource {

    override val currentUser: Single<User> get() = TODO("not implemented")

    override val notificationToken: Single<String> get() = TODO("not implemented")

    override val loggedInUsers: Single<List<User>> get() = TODO("not implemented")

    /**
     * The LoginData answer becomes a User through toUser, and a refused login surfaces through
     * authError as one of the domain exceptions.
     */
    override fun login(emailOrMobile: String, password: String): Single<User> =
        callSingle(authApi.login(LoginRequest(emailOrMobile, password)), ::isAuthError, ::authError).map { it.toUser() }

    override fun saveUser(user: User): Completable = TODO("not implemented")

    /**
     * The token travels in the request body.
     */
    override fun sendNotificationToken(token: String): Completable =
        callCompletable(authApi.sendNotificationToken(NotificationTokenRequest(token)))

    /**
     * The argument order is swapped for the API, which takes userId first.
     */
    override fun deleteNotificationToken(token: String, userId: String): Completable =
        callCompletable(authApi.deleteNotificationToken(userId, token))

    /**
     * The server answers for the owner of the access token, so id is not sent.
     */
    override fun getUser(id: String): Single<User> =
        callSingle(authApi.getUser(), ::isAuthError, ::authError).map { it.data!!.mapFromWith(userModelMapper) }

    override fun deleteUser(user: User): Completable = TODO("not implemented")

    override fun getUserToken(user: User): Single<String> = TODO("not implemented")

    override fun pinCodeLogin(pinCode: String, token: String): Single<User> =
        callSingle(authApi.pinCodeLogin(PinCodeLoginRequest(pinCode, token)), ::isAuthError, ::authError).map { it.toUser() }

    /**
     * Only the base error handling applies here. A missing pin code or message becomes an empty
     * string rather than failing the Single.
     */
    override fun generatePinCode(): Single<GeneratePinCodeResult> =
        callSingle(authApi.generatePinCode()).map {
            GeneratePinCodeResult(it.data?.pinCode.orEmpty(), it.message.orEmpty())
        }

    /**
     * The message and the user both come from the same answer, and termsAndPolicyAccepted is sent
     * as given.
     */
    override fun createPassword(password: String, token: String, termsAndPolicyAccepted: Int): Single<ActivateAccountResult> =
        callSingle(authApi.activateAccount(CreatePasswordRequest(password, token, termsAndPolicyAccepted)), ::isAuthError, ::authError)
            .map { ActivateAccountResult(it.message.orEmpty(), it.toUser()) }

    /**
     * Reset sends null for the terms flag, unlike activation, which shares the same request type.
     */
    override fun resetPassword(password: String, token: String): Single<User> =
        callSingle(authApi.resetPassword(CreatePasswordRequest(password, token, null)), ::isAuthError, ::authError).map { it.toUser() }

    /**
     * The handler must return a Completable, so authError is built for Any, and ignoreElement
     * keeps only its error.
     */
    override fun checkResetLinkExpired(link: String): Completable =
        callCompletable(authApi.checkResetPasswordLink(link), ::isAuthError) { authError<Any>(it).ignoreElement() }

    /**
     * Delegates to forgotPassword with no mobile, so both calls reach the same endpoint.
     */
    override fun requestNewResetPasswordLink(email: String): Single<BaseResult> = forgotPassword(email, null)

    override fun forgotPassword(email: String?, mobile: String?): Single<BaseResult> =
        callSingle(authApi.requestResetPasswordLink(LinkRequest(email, mobile)), ::isAuthError, ::authError).map { BaseResult(it.message.orEmpty()) }

    /**
     * Only the answer's message is kept, defaulting to an empty string.
     */
    override fun requestActivationLink(email: String): Single<BaseResult> =
        callSingle(authApi.requestActivationLink(LinkRequest(email)), ::isAuthError, ::authError).map { BaseResult(it.message.orEmpty()) }

    override fun acceptPrivacyPolicy(): Completable = callCompletable(authApi.acceptPrivacyPolicy())

    /**
     * A missing flag counts as no access.
     */
    override fun canAccess(instituteId: String): Single<CanAccessModel> =
        callSingle(authApi.canAccess(instituteId)).map { CanAccessModel(it.data?.canAccess ?: false) }

    override fun loadZendeskToken(instituteId: String): Single<String> =
        callSingle(authApi.loadZendeskToken(instituteId)).map { it.data.orEmpty() }

    /**
     * A missing count gives 0 and a missing url gives an empty string.
     */
    override fun getWhatsNew(userId: String, name: String, companyAndInstitute: String, email: String, language: String): Single<WhatsNewModel> =
        callSingle(authApi.getWhatsNew(userId, name, companyAndInstitute, email, language))
            .map { WhatsNewModel(it.data?.count ?: 0, it.data?.url.orEmpty()) }

    /**
     * Only an HttpException with one of these codes matches. For example, a 401 or a network
     * failure does not match and keeps the base handling.
     */
    private fun isAuthError(error: Throwable) = error is HttpException && error.code() in listOf(400, 409, 410, 420, 421, 422)

    /**
     * 400 lists the rejected fields; 409 (account already active), 410 (link expired), 420 (account not
     * activated), 421 (privacy policy not accepted) and 422 (refused) carry the server's message under their code.
     */
    private fun <T> authError(error: Throwable): Single<T> {
        val http = error as HttpException
        // The error body is read as a string, and a missing response or body leaves null.
        val body = http.response()?.errorBody()?.string()
        // Parsing runs inside runCatching, so a body that is not valid JSON gives null and the
        // message later falls back to empty instead of throwing.
        val errors = runCatching { Gson().fromJson(body, ValidationErrorsResponse::class.java) }.getOrNull()
        // A 400 becomes ValidationErrorsException with the message and the field errors, and every
        // other code becomes CustomException with that code. For example, a 410 with an
        // unparseable body becomes CustomException(410, "").
        return Single.error(if (http.code() == 400) ValidationErrorsException(errors?.message.orEmpty(), errors?.data.orEmpty())
            else CustomException(http.code(), errors?.message.orEmpty()))
    }

    // A response without data fails the Single with a NullPointerException.
    private fun BaseResponse<LoginData>.toUser(): User = data!!.let {
        // The user is mapped first and then given the access and refresh tokens of the same
        // answer, with null tokens turned into empty strings.
        it.user.mapFromWith(userModelMapper).copy(token = it.token.orEmpty(), refreshToken = it.refreshToken.orEmpty())
    }
}
