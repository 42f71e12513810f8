/*
 * Builds the domain SearchResultModel from one search response. Each section's items go through
 * the injected mappers (news feed items, users, rooms and groups), while children are converted
 * here by mapChild. Only the news feed keeps its paging fields; the other sections keep just their
 * items and their totals.
 */
package eu.soldebex.data.search.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.search.entities.BaseSearchResultItemModel
import com.soldebex.domain.search.entities.PeopleModel
import com.soldebex.domain.search.entities.SearchResultModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildInstitutiosRemoteModel
import eu.soldebex.data.entities.ChildModelData
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.UserRemote
import eu.soldebex.data.search.entities.SearchResultRemoteModel

/**
 * Children and users are merged into the people list, children first; a missing section counts as
 * empty. A child's age comes from its birthdate, (0, 0) when that is missing or unparseable.
 */
class SearchResultRemoteModelMapper(
    private val newsFeedItemRemoteMapper: UniModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>,
    private val userSearchResultMapper: UniModelMapper<UserRemote, PeopleModel>,
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val childInstitutionsRemoteMapper: ModelMapper<ChildInstitutiosRemoteModel, ChildInstitutionsModel>,
    private val dateTimeParser: DateTimeParser
) : UniModelMapper<SearchResultRemoteModel, SearchResultModel> {

    /**
     * peopleCount adds the two server totals rather than counting mapped items. With child.total
     * 12 and user.total 30 it is 42, even when this page holds only 10 people.
     */
    override fun mapFrom(from: SearchResultRemoteModel): SearchResultModel {
        val children = from.child?.data?.map { it.mapChild() } ?: emptyList()
        val users = from.user?.data?.mapFromWith(userSearchResultMapper) ?: emptyList()
        // Rooms and groups share classRemoteModelMapper. Any missing news feed paging field reads
        // as 0.
        return SearchResultModel(
            newsfeed = BaseSearchResultItemModel(
                total = from.newsfeed?.total ?: 0,
                data = from.newsfeed?.data?.mapFromWith(newsFeedItemRemoteMapper) ?: emptyList(),
                perPage = from.newsfeed?.perPage ?: 0,
                totalPages = from.newsfeed?.totalPages ?: 0,
                currentPage = from.newsfeed?.currentPage ?: 0
            ),
            people = children + users,
            room = from.room?.data?.mapFromWith(classRemoteModelMapper) ?: emptyList(),
            group = from.group?.data?.mapFromWith(classRemoteModelMapper) ?: emptyList(),
            peopleCount = (from.child?.total ?: 0) + (from.user?.total ?: 0),
            roomsCount = from.room?.total ?: 0,
            groupsCount = from.group?.total ?: 0
        )
    }

    /**
     * description is the classroom name, falling back to the class model's name and then to an
     * empty string.
     */
    private fun ChildModelData.mapChild(): PeopleModel {
        // birthDate is used before childBirthDate. When both are null the parser receives an empty
        // string, and a null result yields the default age below.
        val birthDate = dateTimeParser.convertFromServerDate(birthDate ?: childBirthDate ?: "")
        return PeopleModel(
            id = id ?: "",
            type = PeopleModel.Type.CHILD,
            name = fullName ?: "",
            description = classroom?.name ?: classModel?.name ?: "",
            avatar = photo ?: "",
            isWithdrawn = isWithdrawnChild,
            childBirthdate = birthDate?.let { dateTimeParser.convertDateToYearsMonths(it) } ?: Pair(0, 0),
            childInstitutions = childInstitutios?.mapFromWith(childInstitutionsRemoteMapper) ?: emptyList()
        )
    }
}
