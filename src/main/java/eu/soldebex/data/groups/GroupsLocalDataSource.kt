/*
 * Provides the local-storage side of the GroupsDataSource contract. It covers loading, creating,
 * editing and deleting groups, managing their members, settings and statuses, and clearing cached
 * data. Every method except invalidateCache returns an RxJava Single, so callers subscribe and get
 * either one value or an error. Most operations take an institute ID together with a group ID.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.GroupMembers
import com.soldebex.domain.entities.GroupsDetails
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.entities.NewGroupRequestRemote
import com.soldebex.domain.entities.Status
import com.soldebex.domain.groups.GroupsDataSource
import io.reactivex.Single

class GroupsLocalDataSource : GroupsDataSource {

    override fun loadGroups(
            instituteId: String
    ): Single<List<ClassModel>> = TODO("not implemented")

    override fun createGroup(
            request: NewGroupRequestRemote
    ): Single<String> = TODO("not implemented")

    /**
     * Children and staff come as separate ID lists, so one call can add both kinds of member.
     */
    override fun addGroupMembers(
            groupId: String,
            instituteId: String,
            childrenIds: List<String>,
            staffIds: List<String>
    ): Single<String> = TODO("not implemented")

    override fun loadGroupMembers(
            instituteId: String,
            groupId: String,
            query: String
    ): Single<GroupMembers> = TODO("not implemented")

    /**
     * Removal takes the same split of child and staff IDs as adding, but it reports back through a
     * BaseResult rather than a String.
     */
    override fun removeGroupMembers(
            instituteId: String,
            groupId: String,
            childrenIds: List<String>,
            staffIds: List<String>
    ): Single<BaseResult> = TODO("not implemented")

    override fun loadGroupSettings(
            groupID: String,
            instituteId: String
    ): Single<GroupsModel> = TODO("not implemented")

    override fun editGroupSettings(
            instituteId: String,
            groupId: String,
            groupModel: GroupsModel
    ): Single<String> = TODO("not implemented")

    override fun deleteGroup(
            instituteId: String,
            groupID: String
    ): Single<String> = TODO("not implemented")

    override fun loadGroupDetails(
            institutionID: String,
            id: String
    ): Single<GroupsDetails> = TODO("not implemented")

    override fun loadGroupStatusDetails(
            institutionID: String,
            groupID: String,
            statusType: String
    ): Single<GroupsDetails> = TODO("not implemented")

    override fun loadGroupStatuses(
            institutionID: String,
            groupID: String
    ): Single<List<Status>> = TODO("not implemented")

    /**
     * This is the only operation here that returns nothing, so it runs right away instead of
     * through a Single.
     */
    override fun invalidateCache() {
        TODO("not implemented")
    }
}
