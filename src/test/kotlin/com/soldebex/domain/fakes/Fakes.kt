/*
 * Provides the fakes the domain tests use. Trampoline runs the work of both executors on the
 * calling thread. FakeSessionManager answers only the logged-in user and the current institute.
 * FakePermissionsManager answers from two fixed sets and records child ids. FakeSettingsCheck
 * answers setting keys from one set. namesProvider builds an interface proxy whose String methods
 * return their own names. Unimplemented members throw NotImplementedError, so a use case that
 * reaches one fails the test.
 */
package com.soldebex.domain.fakes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.Language
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Proxy

/**
 * Runs use cases on the calling thread, so results are there as soon as test() returns.
 */
object Trampoline : ThreadExecutor, PostThreadExecutor {
    /**
     * The trampoline scheduler runs work on the current thread, so blockingGet and test() see
     * results without waiting.
     */
    override val scheduler: Scheduler = Schedulers.trampoline()
}

class FakeSessionManager(
    private val user: User = User(),
    private val institute: InstitutionModel = InstitutionModel(id = "inst-1")
) : ISessionManager {
    override fun getLoggedInUser(): Single<User> = Single.just(user)
    override fun getCurrentInstitute(): Single<InstitutionModel> = Single.just(institute)
    override fun setCurrentInstitute(institutionId: String?): Completable = TODO()
    override fun isUserLoggedIn(): Single<Boolean> = TODO()
    override fun isCurrentInstituteSelected(): Single<Boolean> = TODO()
    override fun isCompanyAdmin(): Single<Boolean> = TODO()
    override fun getLanguage(): Language = TODO()
    override fun refreshUserInfo(): Completable = TODO()
    override fun refreshAccessToken(): Completable = TODO()
    override fun logout(): Completable = TODO()
}

/**
 * Grants the codes in [granted] globally and those in [grantedForChild] for any child asked about.
 */
class FakePermissionsManager(
    private val granted: Set<String> = emptySet(),
    private val grantedForChild: Set<String> = emptySet()
) : IPermissionsManager {
    /**
     * The child id list from each call to the three-argument overload is appended here in call
     * order. The one-argument overload records nothing.
     */
    val checkedChildIds = mutableListOf<String>()

    /**
     * Every requested code gets an entry, false unless it is in granted.
     */
    override fun isPermissionsGranted(permissions: List<String>): Single<Map<String, Boolean>> =
        Single.just(permissions.associateWith { it in granted })

    override fun isPermissionsGranted(
        userPermissions: List<String>,
        userPermissionsForChildren: List<String>,
        childrenIDs: List<String>
    ): Single<Pair<Map<String, Boolean>, Map<String, Boolean>>> {
        // The ids are recorded before answering, so a test can check which child was queried.
        checkedChildIds += childrenIDs
        return Single.just(
            userPermissions.associateWith { it in granted } to
                userPermissionsForChildren.associateWith { it in grantedForChild }
        )
    }
}

/**
 * Answers every requested setting key: true when it is in [enabled].
 */
class FakeSettingsCheck(private val enabled: Set<String> = emptySet()) :
    BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>(Trampoline, Trampoline) {
    /**
     * Group names are ignored: all requested keys are flattened into one map. Null params throw at
     * the "!!".
     */
    override fun buildUseCaseSingle(params: CheckSettingsEnabledParams?): Single<Map<String, Boolean>> =
        Single.just(params!!.settings.values.flatten().associateWith { it in enabled })
}

/**
 * A text/resource provider whose String members answer their own name (with the arguments, if
 * any, e.g. "getFileSizeErrorMessage(50)") and whose Int members answer 0.
 */
inline fun <reified T : Any> namesProvider(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        when (method.returnType) {
            // With arguments, the name is followed by them in parentheses, joined with commas and
            // no spaces.
            String::class.java ->
                if (args.isNullOrEmpty()) method.name else method.name + args.joinToString(",", "(", ")")
            // A primitive Int return gives 0. Any other return type throws NotImplementedError
            // carrying the method name.
            Int::class.javaPrimitiveType -> 0
            else -> throw NotImplementedError(method.name)
        }
    } as T
