/*
 * Holds a recipient as four mutable strings, and its string form is just the name. TestBuilder
 * chains setters, turns a null id, name or type into an empty string in build, and offers one
 * sample recipient and a four-item sample list.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class Recipients(
    var id: String = "",
    var name: String = "",
    var type: String = "",
    var image: String = ""
) {

    override fun toString(): String {
        return name
    }


    /**
     * id, name and type accept null; image takes only non-null values.
     */
    class TestBuilder(): IBuilder<Recipients> {
        private var id: String? = ""
        private var name: String? = ""
        private var type: String? = ""
        private var image = ""


        fun id(id: String?) = apply { this.id = id }

        fun name(name: String?) = apply { this.name = name }

        fun type(type: String?) = apply { this.type = type }

        fun image(image: String) = apply { this.image = image }

        /**
         * Each null falls back to an empty string, so a result never holds null.
         */
        override fun build() = Recipients(
            id ?: "",
            name ?: "",
            type ?: "",
            image
        )

        companion object {
            // buildList reads NAMES and TYPES at each index of IDS, so index 2 gives "3", "USER
            // 3", "TYPE 3"; shorter lists would throw IndexOutOfBoundsException.
            private val IDS = listOf("1", "2", "3", "4")
            private val NAMES = listOf("USER 1", "USER 2", "USER 3", "USER 4")
            private val TYPES = listOf("TYPE 1", "TYPE 2", "TYPE 3", "TYPE 4")

            /**
             * return a valid Recipient object with filled data
             */
            fun buildValidRecipients(): Recipients = TestBuilder()
                .id("1")
                .name("USER !")
                .type("TYPE 1")
                .build()

            /**
             * build a list of recipients
             */
            fun buildList(): List<Recipients> = IDS.mapIndexed { index, id ->
                TestBuilder()
                    .id(id)
                    .name(NAMES[index])
                    .type(TYPES[index])
                    .build()
            }

        }
    }
}
