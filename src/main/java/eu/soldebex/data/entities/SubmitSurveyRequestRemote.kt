/*
 * Gson request body carrying survey question items under the questions key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SubmitSurveyRequestRemote(@SerializedName("questions") val questions: List<SurveyQuestionRequestItemRemote>)
