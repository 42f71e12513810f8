/*
 * Supplies the installed app's version name locally, read lazily from the injected
 * VersionNameProvider and emitted as a Single.
 */
package eu.soldebex.data.version

import com.soldebex.domain.entities.UpdateRequiredResult
import com.soldebex.domain.version.AppVersionDataSource
import com.soldebex.domain.version.VersionNameProvider
import io.reactivex.Single

class AppVersionLocalDataSource(
    private val versionNameProvider: VersionNameProvider,
) : AppVersionDataSource {
    override fun getAppVersion(): Single<String> {
        // fromCallable reads the name only when subscribed, on the subscriber's scheduler.
        return Single.fromCallable {
            return@fromCallable versionNameProvider.versionName
        }
    }

    override fun isUpdateRequired(appVersion: String): Single<UpdateRequiredResult> {
        TODO("not implemented")
    }
}
