/*
 * Describes one survey question with its options, earlier answers and required flag. The nested
 * Builder sets each field through a chained call, and build() passes all seven fields to the
 * constructor in declaration order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * type is one of "multiple_choice", "checkboxes" or "textarea".
 */
data class SurveyQuestionModel(
    val id: String = "",
    val text: String = "",
    val hasOther: Boolean = false,
    val type: String = "",
    val questionOptions: List<SurveyQuestionOptionsModel> = emptyList(),
    val answers: List<SurveyReplyAnswerModel> = emptyList(),
    val isRequired: Boolean = false
) {

    /**
     * Each builder field starts at the same default as the matching constructor parameter, so a
     * field left unset builds the same value as leaving out that argument.
     */
    class Builder : IBuilder<SurveyQuestionModel> {
        private var id: String = ""
        private var text: String = ""
        private var hasOther: Boolean = false
        private var type: String = ""
        private var questionOptions: List<SurveyQuestionOptionsModel> = emptyList()
        private var answers: List<SurveyReplyAnswerModel> = emptyList()
        private var isRequired: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun text(text: String) = apply { this.text = text }
        fun hasOther(hasOther: Boolean) = apply { this.hasOther = hasOther }
        fun type(type: String) = apply { this.type = type }
        fun questionOptions(questionOptions: List<SurveyQuestionOptionsModel>) = apply { this.questionOptions = questionOptions }
        fun answers(answers: List<SurveyReplyAnswerModel>) = apply { this.answers = answers }
        fun isRequired(isRequired: Boolean) = apply { this.isRequired = isRequired }

        /**
         * The arguments are positional, so adding or reordering a constructor parameter must be
         * mirrored here.
         */
        override fun build() = SurveyQuestionModel(id, text, hasOther, type, questionOptions, answers, isRequired)
    }
}
