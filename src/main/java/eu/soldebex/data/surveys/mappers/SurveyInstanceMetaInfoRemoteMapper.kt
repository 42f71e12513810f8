/*
 * Maps one survey instance's id and display date for listing instances.
 */
package eu.soldebex.data.surveys.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import eu.soldebex.data.entities.SurveyInstanceMetaInfoRemote

class SurveyInstanceMetaInfoRemoteMapper(
    private val dateFormatter: DateFormatter
) : UniModelMapper<SurveyInstanceMetaInfoRemote, SurveyInstanceMetaInfoModel> {

    /**
     * Null and empty dates skip the formatter and become empty; only a non-empty date string is
     * passed to formatToSurveyFormat.
     */
    override fun mapFrom(from: SurveyInstanceMetaInfoRemote): SurveyInstanceMetaInfoModel = SurveyInstanceMetaInfoModel(
        id = from.id.orEmpty(),
        date = from.date?.takeIf { it.isNotEmpty() }?.let { dateFormatter.formatToSurveyFormat(it) }.orEmpty()
    )
}
