/*
 * A city with an id and a name; TestBuilder.buildList returns a fixed list holding one city.
 */
package com.soldebex.domain.entities

data class City(
    val id: String = "",
    val name: String = ""
) {

    class TestBuilder {
        companion object {

            fun buildList() = listOf(City("1", "Cairo"))
        }
    }
}
