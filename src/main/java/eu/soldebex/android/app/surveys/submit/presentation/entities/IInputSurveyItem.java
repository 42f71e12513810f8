package eu.soldebex.android.app.surveys.submit.presentation.entities;

/**
 * A question answered with free text.
 */
public interface IInputSurveyItem extends ISurveyItem {

    String getUserInput();

    void setUserInput(String userInput);
}
