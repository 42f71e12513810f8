package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstitutionModel
import eu.soldebex.data.entities.NewsFeedInstitutionModelRemote

/**
 * A feed item carries only the institution's id, name and avatar; the other fields keep their
 * defaults.
 */
class NewsFeedInstitutionRemoteModelMapper : ModelMapper<NewsFeedInstitutionModelRemote, InstitutionModel> {

    override fun mapFrom(from: NewsFeedInstitutionModelRemote): InstitutionModel =
        InstitutionModel(id = from.id ?: "", name = from.name ?: "", avatar = from.avatar ?: "")

    override fun mapTo(to: InstitutionModel): NewsFeedInstitutionModelRemote =
        NewsFeedInstitutionModelRemote(id = to.id, name = to.name, avatar = to.avatar)
}
