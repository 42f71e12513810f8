/*
 * Holds an EYO subcategory for display, with its age bands and a mutable selected number. It can
 * be made directly, through a chaining builder, or through TestBuilder for fixed sample data.
 */
package com.soldebex.entities

import eu.soldebex.android.app.children.development.childjourney.model.AgeBandModelView
import eu.soldebex.core.domain.entities.IBuilder

data class EYOSubcategoryModelView(
    val id: String = "",
    val name: String = "",
    val ageBands: List<AgeBandModelView> = listOf(),
    var selectedNumber: Int = 0
) {

    class Builder : IBuilder<EYOSubcategoryModelView> {

        private var selectedNumber = 0
        private var id = ""
        private var name = ""
        private var ageBands = listOf<AgeBandModelView>()

        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun ageBands(ageBands: List<AgeBandModelView>) = apply { this.ageBands = ageBands }

        fun selectedNumber(selectedNumber: Int) = apply { this.selectedNumber = selectedNumber }


        override fun build() = EYOSubcategoryModelView(id, name, ageBands, selectedNumber)
    }

    /**
     * Gives a fixed sample with id 2, name Subcategory and selectedNumber 3, and takes its age
     * bands from the AgeBandModelView test list.
     */
    class TestBuilder {

        fun build() = Builder()
            .id("2")
            .name("Subcategory")
            .ageBands(AgeBandModelView.TestBuilder().buildList())
            .selectedNumber(3)
            .build()

        /**
         * Wraps one sample in a single-element list.
         */
        fun buildList() = listOf(build())
    }
}
