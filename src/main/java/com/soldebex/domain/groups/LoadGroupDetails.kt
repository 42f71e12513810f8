/*
 * Loads a group's details for the current session's institute and prepares its future children for
 * display. The institute is resolved first, and then the data source is asked for the group. The
 * result is rebuilt through builder clones. Each future child gets its registration date formatted
 * by the DateFormatter and is marked to show that date.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.GroupsDetails
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadGroupDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val groupsDataSource: GroupsDataSource,
    private val sessionManager: ISessionManager,
    private val dateFormatter: DateFormatter
) : BaseSingleUseCase<GroupsDetails, LoadGroupDetailsParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: LoadGroupDetailsParams?): Single<GroupsDetails> {
        // A null params object or group id requests the group with an empty id.
        return sessionManager.currentInstitute.flatMap { institutionModel ->
            groupsDataSource.loadGroupDetails(
                institutionModel.id,
                params?.groupID ?: ""
            ).flatMap {
                // An exception thrown while formatting a date ends the returned Single with an
                // error. An empty futureChildren list stays empty.
                Single.just(GroupsDetails.Builder().clone(it).futureChildren(
                    it.futureChildren.map { child ->
                        ClassChild.Builder().clone(child).registrationDataDisplay(dateFormatter.formatDisplayDate(child.registrationDate))
                            .showRegistrationDate(true)
                            .build()
                    }).build())
            }
        }
    }
}
