/*
 * Converts a remote staff summary for an individual survey class into the domain staff model. Each
 * recipient reply and each summary entry is handed to one of the two injected mappers. Missing
 * fields never reach the domain as null: an absent count becomes 0 and absent lists become empty
 * lists.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.SurveyIndividualClassSummaryModel
import com.soldebex.domain.entities.SurveyIndividualRecipientReplyModel
import com.soldebex.domain.entities.SurveyIndividualStaffModel

import eu.soldebex.data.entities.SurveyInstanceIndividualClassRecipientReplyRemote
import eu.soldebex.data.entities.SurveyInstanceIndividualClassStaffRemote
import eu.soldebex.data.entities.SurveyInstanceIndividualClassSummaryRemote

class SurveyIndividualStaffRemoteMapper(
    private val recipientsMapper: UniModelMapper<SurveyInstanceIndividualClassRecipientReplyRemote, SurveyIndividualRecipientReplyModel>,
    private val summaryMapper: UniModelMapper<SurveyInstanceIndividualClassSummaryRemote, SurveyIndividualClassSummaryModel>,
) :
    UniModelMapper<SurveyInstanceIndividualClassStaffRemote, SurveyIndividualStaffModel> {
    override fun mapFrom(from: SurveyInstanceIndividualClassStaffRemote): SurveyIndividualStaffModel {
        // For example, a payload with a null count and null recipients yields count 0 and an empty
        // recipient list, while any summary entries present are still mapped.
        return SurveyIndividualStaffModel.Builder()
            .count(from.count?.toInt() ?: 0)
            .recipients(from.recipients?.mapFromWith(recipientsMapper) ?: listOf())
            .summary(from.summary?.mapFromWith(summaryMapper) ?: listOf())
            .build()
    }
}
