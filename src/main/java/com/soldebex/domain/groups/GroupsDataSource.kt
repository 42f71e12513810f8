/*
 * A contract for an institute's groups: listing, creating, settings, deletion, member changes,
 * details and statuses, each as a Single, plus invalidateCache with no result. Most methods take
 * the institute id before the group id.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.GroupMembers
import com.soldebex.domain.entities.GroupsDetails
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.entities.NewGroupRequestRemote
import com.soldebex.domain.entities.Status
import io.reactivex.Single

interface GroupsDataSource {

    fun loadGroups(instituteId: String): Single<List<ClassModel>>

    /**
     * Takes a ready request object and returns a String, not a group model.
     */
    fun createGroup(request: NewGroupRequestRemote): Single<String>

    /**
     * The group id comes before the institute id, unlike removeGroupMembers.
     */
    fun addGroupMembers(groupId: String, instituteId: String, childrenIds: List<String>, staffIds: List<String>): Single<String>

    fun loadGroupMembers(instituteID: String, groupID: String, query: String): Single<GroupMembers>

    /**
     * Unlike the other member and settings calls, this one returns a BaseResult rather than a
     * String.
     */
    fun removeGroupMembers(instituteId: String, groupId: String, childrenIds: List<String>, staffIds: List<String>): Single<BaseResult>

    /**
     * The group id comes first here as well; both ids are plain Strings, so a swapped order still
     * compiles.
     */
    fun loadGroupSettings(groupID: String, instituteId: String): Single<GroupsModel>

    fun editGroupSettings(instituteId: String, groupId: String, groupModel: GroupsModel): Single<String>

    fun deleteGroup(instituteId: String, groupID: String): Single<String>

    fun loadGroupDetails(institutionID: String, id: String): Single<GroupsDetails>

    fun loadGroupStatusDetails(instituteId: String, groupStatusID: String, statusID: String): Single<GroupsDetails>

    fun loadGroupStatuses(instituteId: String, groupId: String): Single<List<Status>>

    fun invalidateCache()
}
