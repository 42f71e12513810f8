/*
 * Holds a summary category as a data class whose fields default to empty strings and an empty
 * subcategory list. The fluent Builder collects values in any order, and build copies them into a
 * new instance; TestBuilder produces a fixed fixture that nests subcategory fixtures.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class EYOSummeryCategory(
    val id: String = "",
    val name: String = "",
    var subCategories: List<EYOSummerySubcategory> = listOf(),
    val key: String = "",
    val abbreviation: String = "",
    val scorePercentage: String =""

) {

    class Builder:IBuilder<EYOSummeryCategory>{
        private var id: String = ""
        private var name: String = ""
        private var subCategories: List<EYOSummerySubcategory> = listOf()
        private var key: String = ""
        private var abbreviation: String = ""
        private var scorePercentage: String = ""

        fun id(id: String) = apply { this.id = id }
        fun key(key: String) = apply { this.key = key }
        fun name(name: String) = apply { this.name = name }
        fun abbreviation(abbreviation: String) = apply { this.abbreviation = abbreviation }
        fun scorePercentage(scorePercentage: String) = apply { this.scorePercentage = scorePercentage }
        fun subCategories(subCategories: List<EYOSummerySubcategory>) = apply { this.subCategories = subCategories }

        /**
         * Arguments are positional and must follow the constructor order, with key placed after
         * subCategories; fields that were never set keep their empty defaults.
         */
        override fun build(): EYOSummeryCategory = EYOSummeryCategory(id,name,subCategories,key, abbreviation,scorePercentage)
    }


    class TestBuilder {
        fun build(): EYOSummeryCategory {
            // Only id, name and subCategories are set, so key, abbreviation and scorePercentage
            // stay empty in the fixture.
            return Builder()
                .id("1")
                .name("John Doe")
                .subCategories(EYOSummerySubcategory.TestBuilder().buildList())
                .build()
        }

        fun buildList(): List<EYOSummeryCategory> {
            return listOf(build())
        }
    }

}
