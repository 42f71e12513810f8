/*
 * Builds the per-recipient view of a survey instance: a list of classes, each with title, count,
 * children, staff and answer summaries, plus the question headers shown above them. Members,
 * summaries and header options go through the three injected mappers; everything else is defaulted
 * inline, and both lists keep the server's order.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.SurveyIndividualClassModel
import com.soldebex.domain.entities.SurveyIndividualClassSummaryModel
import com.soldebex.domain.entities.SurveyIndividualStaffModel
import com.soldebex.domain.entities.SurveyInstanceIndividualHeader
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.entities.SurveyQuestionOptionsModel
import eu.soldebex.data.entities.SurveyInstanceIndividualClassStaffRemote
import eu.soldebex.data.entities.SurveyInstanceIndividualClassSummaryRemote
import eu.soldebex.data.entities.SurveyInstanceIndividualRemote
import eu.soldebex.data.entities.SurveyQuestionOptionsRemote

/**
 * Children and staff of a class share one wire shape and one mapper.
 */
class SurveyInstanceIndividualRemoteMapper(
    private val membersMapper: UniModelMapper<SurveyInstanceIndividualClassStaffRemote, SurveyIndividualStaffModel>,
    private val summaryMapper: UniModelMapper<SurveyInstanceIndividualClassSummaryRemote, SurveyIndividualClassSummaryModel>,
    private val questionOptionsRemoteMapper: UniModelMapper<SurveyQuestionOptionsRemote, SurveyQuestionOptionsModel>
) : UniModelMapper<SurveyInstanceIndividualRemote, SurveyInstanceIndividualModel> {

    override fun mapFrom(from: SurveyInstanceIndividualRemote): SurveyInstanceIndividualModel =
        SurveyInstanceIndividualModel.Builder()
            .classes(from.classes.orEmpty().map {
                // Missing children or staff give an empty SurveyIndividualStaffModel rather than
                // null, and a missing summary gives no entries; count falls back to 0 and is not
                // derived from the members mapped.
                SurveyIndividualClassModel(
                    title = it.title.orEmpty(),
                    count = it.count ?: 0,
                    children = it.children?.mapFromWith(membersMapper) ?: SurveyIndividualStaffModel(),
                    staff = it.staff?.mapFromWith(membersMapper) ?: SurveyIndividualStaffModel(),
                    summary = it.summary.orEmpty().mapFromWith(summaryMapper)
                )
            })
            .headers(from.headers.orEmpty().map {
                // Header options use the same questionOptionsRemoteMapper type as
                // SurveyDetailsResponseRemoteMapper; a missing isHeader defaults to false.
                SurveyInstanceIndividualHeader(
                    id = it.id.orEmpty(),
                    text = it.text.orEmpty(),
                    isHeader = it.isHeader ?: false,
                    options = it.options.orEmpty().mapFromWith(questionOptionsRemoteMapper)
                )
            })
            .build()
}
