package eu.soldebex.android.app.surveys.submit.presentation.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One question of the submit survey form; the item type picks its row layout.
 */
public interface ISurveyItem extends MultiItemEntity {

    String getSurveyItemId();

    String getSurveyItemTitle();

    boolean isSurveyMandatory();

    boolean isAnswered();

    String getAnswer();

    void showRequiredHint(boolean showHint);

    boolean isRequiredHintVisible();
}
