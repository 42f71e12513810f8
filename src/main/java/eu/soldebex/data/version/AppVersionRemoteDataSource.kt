/*
 * Asks the server through VersionApi whether a given app version must update, always sending os
 * "android", and maps the reply to the domain UpdateRequiredResult inside callSingle.
 */
package eu.soldebex.data.version

import com.soldebex.domain.entities.UpdateRequiredResult
import com.soldebex.domain.version.AppVersionDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import io.reactivex.Single

class AppVersionRemoteDataSource(private val api: VersionApi) : BaseRemoteDataSource(),
    AppVersionDataSource {
    override fun getAppVersion(): Single<String> {
        TODO("not implemented")
    }

    override fun isUpdateRequired(appVersion: String): Single<UpdateRequiredResult> {
        return callSingle(
            api.checkUpdateRequired("android", appVersion)
                .flatMap {
                    // A missing data field yields isUpdateRequired false, and a missing message
                    // yields an empty string, so a null payload reads as no update required.
                    Single.just(
                        UpdateRequiredResult(
                            it.data?.isUpdateRequired ?: false,
                            it.message ?: ""
                        )
                    )
                }
        )
    }
}
