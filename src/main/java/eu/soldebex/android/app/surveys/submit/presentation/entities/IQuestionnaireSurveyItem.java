package eu.soldebex.android.app.surveys.submit.presentation.entities;

import java.util.List;

/**
 * A question answered by choosing among options.
 */
public interface IQuestionnaireSurveyItem extends ISurveyItem {

    boolean isSingleSelectionEnabled();

    List<SurveyItemOptionModelView> getSurveyItemOptions();
}
