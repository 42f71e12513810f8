/*
 * Answers each group request by passing its arguments unchanged to the remote source and returning
 * that source's Single as is. Nothing here caches, maps or retries, and the methods share no state
 * beyond the injected sources, so they can be called in any order.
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

/**
 * The repository is itself a GroupsDataSource, so it can be used wherever that contract is
 * expected.
 */
class GroupsRepository(
    private val remoteDataSource: GroupsDataSource,
    private val localDataSource: GroupsDataSource
) : GroupsDataSource {

    /**
     * query is not inspected here and reaches the remote call unchanged.
     */
    override fun loadGroupMembers(
        instituteId: String,
        groupId: String,
        query: String
    ): Single<GroupMembers> = remoteDataSource.loadGroupMembers(instituteId, groupId, query)

    /**
     * Children and staff come as separate id lists but go out in one remote call. The result is a
     * BaseResult, not the String that addGroupMembers returns.
     */
    override fun removeGroupMembers(
        instituteId: String,
        groupId: String,
        childrenIds: List<String>,
        staffIds: List<String>
    ): Single<BaseResult> = remoteDataSource.removeGroupMembers(instituteId, groupId, childrenIds, staffIds)

    override fun loadGroupStatuses(institutionID: String, groupID: String): Single<List<Status>> =
        remoteDataSource.loadGroupStatuses(institutionID, groupID)

    override fun loadGroupStatusDetails(
        institutionID: String,
        groupID: String,
        statusType: String
    ): Single<GroupsDetails> = remoteDataSource.loadGroupStatusDetails(institutionID, groupID, statusType)

    override fun loadGroupDetails(institutionID: String, id: String): Single<GroupsDetails> =
        remoteDataSource.loadGroupDetails(institutionID, id)

    override fun invalidateCache() {
        TODO("not implemented")
    }

    /**
     * Takes groupID before instituteId, unlike deleteGroup and editGroupSettings. The order is
     * kept when forwarding, so callers must match it.
     */
    override fun loadGroupSettings(groupID: String, instituteId: String): Single<GroupsModel> =
        remoteDataSource.loadGroupSettings(groupID, instituteId)

    override fun deleteGroup(instituteId: String, groupID: String): Single<String> =
        remoteDataSource.deleteGroup(instituteId, groupID)

    override fun editGroupSettings(
        instituteId: String,
        groupId: String,
        groupModel: GroupsModel
    ): Single<String> = remoteDataSource.editGroupSettings(instituteId, groupId, groupModel)

    override fun loadGroups(instituteId: String): Single<List<ClassModel>> =
        this.remoteDataSource.loadGroups(instituteId)

    override fun createGroup(request: NewGroupRequestRemote): Single<String> =
        this.remoteDataSource.createGroup(request)

    /**
     * As with loadGroupSettings, the group id comes first here, while removeGroupMembers takes the
     * institute id first.
     */
    override fun addGroupMembers(
        groupId: String,
        instituteId: String,
        childrenIds: List<String>,
        staffIds: List<String>
    ): Single<String> =
        this.remoteDataSource.addGroupMembers(groupId, instituteId, childrenIds, staffIds)
}
