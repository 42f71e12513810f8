/*
 * Converts a domain survey option into the form's option by copying its id, text, other flag,
 * other text and selection as they are.
 */
package eu.soldebex.android.app.surveys.submit.presentation.mapper

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.SurveyQuestionOptionsModel
import eu.soldebex.android.app.surveys.submit.presentation.entities.SurveyItemOptionModelView

class SurveyItemOptionViewMapper : UniModelMapper<SurveyQuestionOptionsModel, SurveyItemOptionModelView> {
    override fun mapFrom(from: SurveyQuestionOptionsModel): SurveyItemOptionModelView =
        SurveyItemOptionModelView(from.id, from.text, from.isOther, from.otherText, from.isSelected)
}
