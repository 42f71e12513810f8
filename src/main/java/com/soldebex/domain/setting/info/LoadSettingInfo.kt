/*
 * Loads the settings information for one child in the current session's institute. The session
 * manager first yields the current institute. Its id and the requested child id then go to the
 * children data source, whose Single becomes the result.
 */
package com.soldebex.domain.setting.info

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.SettingInfo
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadSettingInfo(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val childrenDataSource: ChildrenDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<SettingInfo, LoadSettingInfoParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadSettingInfoParams?): Single<SettingInfo> {
        return sessionManager
                .getCurrentInstitute()
                .flatMap {
                    // When params is null the child id sent is an empty string, so the call still
                    // runs with no child chosen.
                    childrenDataSource.loadSettingInfo(
                            childId = params?.childId ?: "",
                            instituteId = it.id
                    )
                }
    }
}
