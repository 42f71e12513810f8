/*
 * Holds the class entries and headers of a survey instance, each list empty unless set; the nested
 * Builder fills them through chained calls.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class SurveyInstanceIndividualModel(
    val classes: List<SurveyIndividualClassModel> = emptyList(),
    val headers: List<SurveyInstanceIndividualHeader> = emptyList()
) {

    class Builder : IBuilder<SurveyInstanceIndividualModel> {
        private var classes: List<SurveyIndividualClassModel> = emptyList()
        private var headers: List<SurveyInstanceIndividualHeader> = emptyList()

        fun classes(classes: List<SurveyIndividualClassModel>) = apply { this.classes = classes }
        fun headers(headers: List<SurveyInstanceIndividualHeader>) = apply { this.headers = headers }

        /**
         * A setter that is never called leaves its list empty, so build() never produces a null
         * list.
         */
        override fun build() = SurveyInstanceIndividualModel(classes, headers)
    }
}
