/*
 * Reads the app version and asks whether that version must be updated.
 */
package com.soldebex.domain.version

import com.soldebex.domain.entities.UpdateRequiredResult
import io.reactivex.Single

interface AppVersionDataSource {

    fun getAppVersion(): Single<String>

    fun isUpdateRequired(appVersion: String): Single<UpdateRequiredResult>
}
