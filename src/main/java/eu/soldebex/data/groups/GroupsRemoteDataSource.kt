/*
 * Fetches and changes groups, their members and statuses through a remote API and turns the
 * replies into domain models. Each method builds a request on groupsApi, hands it to the inherited
 * callSingle, and then either maps the reply's data with one of the injected mappers or returns
 * its message text. The only state is the API and the mappers set in the constructor, so calls do
 * not depend on each other or on their order.
 */
package eu.soldebex.data.groups

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.GroupMembers
import com.soldebex.domain.entities.GroupsDetails
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.entities.NewGroupRequestRemote
import com.soldebex.domain.entities.Status
import com.soldebex.domain.groups.GroupsDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AddGroupMembersRemoteRequest
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.GroupMembersRemote
import eu.soldebex.data.entities.GroupStatusesResponse
import eu.soldebex.data.entities.GroupsDetailsRemote
import eu.soldebex.data.entities.GroupsRemote
import eu.soldebex.data.entities.RemoveGroupMembersRemoteRequest
import eu.soldebex.data.entities.StatusRemote

import io.reactivex.Single

class GroupsRemoteDataSource(
    private val groupsApi: GroupsApi,
    private val groupsModelMapper: ModelMapper<GroupsRemote, GroupsModel>,
    private val classesModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val groupDetailsModelMapper: ModelMapper<GroupsDetailsRemote, GroupsDetails>,
    private val statusesModelMapper: ModelMapper<StatusRemote, Status>,
    groupMembersModelMapper: UniModelMapper<in GroupMembersRemote, GroupMembers>
) : BaseRemoteDataSource(), GroupsDataSource {

    /**
     * The constructor accepts a mapper typed with an `in` projection, so one written for a
     * supertype of GroupMembersRemote also fits; the unchecked cast gives it back the exact
     * GroupMembersRemote type used below.
     */
    @Suppress("UNCHECKED_CAST")
    private val groupMembersModelMapper =
        groupMembersModelMapper as UniModelMapper<GroupMembersRemote, GroupMembers>

    override fun invalidateCache() {
        TODO("not implemented")
    }

    override fun loadGroupDetails(institutionID: String, id: String): Single<GroupsDetails> =
        callSingle(
            groupsApi.getGroupDetails(
                institutionID,
                id
            )
        )
            .flatMap { response ->
                Single.fromCallable {
                    // If data is null, fromCallable gets null, and in RxJava 2 the Single then
                    // fails with a NullPointerException instead of emitting a value. The same
                    // holds for the other fromCallable mappings below.
                    response.data?.mapFromWith(groupDetailsModelMapper)
                }
            }

    override fun loadGroupStatusDetails(
        institutionID: String,
        groupID: String,
        statusType: String
    ): Single<GroupsDetails> =
        callSingle(
            groupsApi.getGroupStatusDetails(
                institutionID,
                groupID,
                statusType
            )
        )
            .flatMap { response ->
                Single.fromCallable {
                    response.data?.mapFromWith(groupDetailsModelMapper)
                }
            }

    override fun loadGroupStatuses(institutionID: String, groupID: String): Single<List<Status>> =
        callSingle(groupsApi.getGroupStatuses(institutionID, groupID))
            .flatMap { response ->
                Single.fromCallable {
                    // A null at any step of data → statuses makes the chain null, so the Single
                    // fails rather than emitting an empty list.
                    response.data
                        ?.statuses
                        ?.mapFromWith(statusesModelMapper)
                }
            }

    override fun loadGroupSettings(groupID: String, instituteId: String): Single<GroupsModel> =
        callSingle(groupsApi.getGroupSettings(groupID, instituteId))
            .flatMap { response ->
                Single.fromCallable {
                    // The API call takes groupID before instituteId here, which is the reverse of
                    // most other methods, so keep the argument order as written.
                    response.data?.mapFromWith(groupsModelMapper)
                }
            }

    override fun editGroupSettings(
        instituteId: String,
        groupId: String,
        groupModel: GroupsModel
    ): Single<String> =
        callSingle(
            groupsApi.editGroupSettings(
                instituteId,
                groupId,
                groupModel.mapToWith(groupsModelMapper)
            )
        )
            .flatMap { response ->
                Single.fromCallable {
                    // The domain model is converted to its remote form with mapToWith as soon as
                    // this method is called, before anything subscribes.
                    response.message
                }
            }

    override fun createGroup(request: NewGroupRequestRemote): Single<String> =
        callSingle(groupsApi.createGroup(request))
            .flatMap { Single.fromCallable { it.message } }

    /**
     * Unlike the other loaders, this one maps the data inside the stream it passes to callSingle,
     * so callSingle wraps the already-mapped result.
     */
    override fun loadGroups(instituteId: String): Single<List<ClassModel>> =
        callSingle(
            groupsApi.getGroupList(instituteId)
                .flatMap { groups -> mapGroups(groups.data) }
        )

    /**
     * The parameters arrive as groupId then instituteId, but they are forwarded to the API as
     * instituteId then groupId.
     */
    override fun addGroupMembers(
        groupId: String,
        instituteId: String,
        childrenIds: List<String>,
        staffIds: List<String>
    ): Single<String> =
        callSingle(
            groupsApi.addGroupMembers(
                instituteId,
                groupId,
                AddGroupMembersRemoteRequest.Builder()
                    .childrenIds(childrenIds)
                    .staffIds(staffIds)
                    .build()
            )
                .flatMap { Single.just(it.message ?: "") }
        )

    /**
     * A null message becomes an empty string, so this Single never fails on a missing message,
     * whereas createGroup and deleteGroup do.
     */
    override fun loadGroupMembers(
        instituteId: String,
        groupId: String,
        query: String
    ): Single<GroupMembers> =
        callSingle(
            groupsApi.loadGroupMembers(instituteId, groupId, query)
                .flatMap { response ->
                    val groupMembers =
                        response.data?.mapFromWith(groupMembersModelMapper) ?: GroupMembers()
                    // When data is null, this emits an empty GroupMembers() rather than failing.
                    Single.just(groupMembers)
                }
        )

    /**
     * The removal request is built the same way as in addGroupMembers, and a missing message is
     * wrapped in a BaseResult as an empty string.
     */
    override fun removeGroupMembers(
        instituteId: String,
        groupId: String,
        childrenIds: List<String>,
        staffIds: List<String>
    ): Single<BaseResult> =
        callSingle(
            groupsApi.removeGroupMembers(
                instituteId,
                groupId,
                RemoveGroupMembersRemoteRequest.Builder()
                    .childrenIds(childrenIds)
                    .staffIds(staffIds)
                    .build()
            )
                .flatMap { Single.just(BaseResult(it.message ?: "")) }
        )

    override fun deleteGroup(instituteId: String, groupID: String): Single<String> =
        callSingle(groupsApi.deleteGroup(instituteId, groupID))
            .flatMap { Single.fromCallable { it.message } }

    /**
     * Shared by loadGroups; mapping happens at once, and the result is emitted as a ready value.
     */
    private fun mapGroups(groups: List<ClassRemote>?): Single<List<ClassModel>> {
        // A null list gives an empty list, for example, data = null emits [], which keeps
        // loadGroups from failing on a missing list.
        val mappedgroups = groups?.mapFromWith(classesModelMapper) ?: listOf()
        return Single.just(mappedgroups)
    }
}
