/*
 * Converts saved search history between its remote and domain forms in both directions. Recent
 * searches are kept as they are, and each profile entry goes through a private mapProfile
 * overload. The two overloads are told apart by their receiver type, so each direction calls the
 * matching one.
 */
package eu.soldebex.data.search.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.search.entities.ProfileHistoryModel
import com.soldebex.domain.search.entities.SearchHistoryModel
import eu.soldebex.data.entities.RoleRemote
import eu.soldebex.data.search.entities.ProfileHistoryRemoteModel
import eu.soldebex.data.search.entities.SearchHistoryRemoteModel
import eu.soldebex.data.search.entities.ProfileHistoryRemoteModel.PROFILE_TYPE

/**
 * Profile types go between the remote strings and the ProfileHistoryModel codes; an unknown type
 * reads as a child. The role is kept by name only.
 */
class SearchHistoryRemoteModelMapper : ModelMapper<SearchHistoryRemoteModel, SearchHistoryModel> {

    /**
     * Null lists from the server become empty lists, so the domain model never receives null for
     * recentSearches or profilesHistory.
     */
    override fun mapFrom(from: SearchHistoryRemoteModel): SearchHistoryModel =
        SearchHistoryModel(
            recentSearches = from.recentSearches.orEmpty(),
            profilesHistory = from.profilesHistory.orEmpty().map { it.mapProfile() }
        )

    /**
     * On the way back, each profile's role name is wrapped in a new RoleRemote that holds only
     * that name, so no other role field is restored.
     */
    override fun mapTo(to: SearchHistoryModel): SearchHistoryRemoteModel =
        SearchHistoryRemoteModel(
            recentSearches = to.recentSearches,
            profilesHistory = to.profilesHistory.map { it.mapProfile() }
        )

    /**
     * Only fullName and avatar default to empty strings; id, classroom, isWithdrawn and children
     * are copied unchanged, nulls included.
     */
    private fun ProfileHistoryRemoteModel.mapProfile(): ProfileHistoryModel =
        ProfileHistoryModel(
            id = id,
            fullName = fullName.orEmpty(),
            type = when (type) {
                PROFILE_TYPE.STAFF -> ProfileHistoryModel.PROFILE_TYPE.STAFF
                PROFILE_TYPE.CONTACT -> ProfileHistoryModel.PROFILE_TYPE.CONTACT
                else -> ProfileHistoryModel.PROFILE_TYPE.CHILD
            },
            avatar = avatar.orEmpty(),
            classroom = classroom,
            isWithdrawn = isWithdrawn,
            children = children,
            role = role?.name
        )

    /**
     * Going back to the remote form, any domain type other than STAFF or CONTACT is written as the
     * remote CHILD type.
     */
    private fun ProfileHistoryModel.mapProfile(): ProfileHistoryRemoteModel =
        ProfileHistoryRemoteModel(
            id = id,
            fullName = fullName,
            type = when (type) {
                ProfileHistoryModel.PROFILE_TYPE.STAFF -> PROFILE_TYPE.STAFF
                ProfileHistoryModel.PROFILE_TYPE.CONTACT -> PROFILE_TYPE.CONTACT
                else -> PROFILE_TYPE.CHILD
            },
            avatar = avatar,
            classroom = classroom,
            isWithdrawn = isWithdrawn,
            children = children,
            role = RoleRemote(name = role)
        )
}
