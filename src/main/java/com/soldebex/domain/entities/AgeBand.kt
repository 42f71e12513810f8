/*
 * Describes an age band with an id, display text, a min–max range and a tree of program group
 * links, and is made Parcelable through the parcelize plugin. A Builder fills every constructor
 * value through chained setters, and TestBuilder uses it to make a fixed sample band. Equality and
 * hashing rest on id alone, so two bands with the same id but different text or selection match in
 * sets and maps. toString returns the display text.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

@Parcelize
data class AgeBand constructor(val id: String = "",
                               val text: String = "",
                               val min: Int = 0,
                               val max: Int = 0,
                               var links: List<ProgramGroupLink> = emptyList(),
                               var strength: EYOStrength = EYOStrength(),
                               var isSelected: Boolean = false,
                               var scorePercentage: String = "",
                               var description: String = "",
                               var hasExamples: Boolean = false,
                               var header: String = ""): Parcelable {

    class Builder: IBuilder<AgeBand> {
        private var id: String = ""
        private var text: String = ""
        private var min: Int = 0
        private var max: Int = 0
        private var links: List<ProgramGroupLink> = emptyList()
        private var strength: EYOStrength = EYOStrength()
        private var isSelected: Boolean = false
        private var scorePercentage: String = ""
        private var description: String = ""
        private var hasExamples: Boolean = false
        private var  header: String = ""

        fun id(id:String) = apply { this.id = id }
        fun text(text: String) = apply { this.text = text }
        fun min(min:Int) = apply { this.min = min }
        fun max(max: Int) = apply { this.max = max }
        fun links(links: List<ProgramGroupLink>) = apply { this.links = links }
        fun strength(strength: EYOStrength) = apply { this.strength = strength }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
        fun scorePercentage(scorePercentage: String) = apply { this.scorePercentage = scorePercentage }
        fun description(description: String) = apply { this.description = description }
        fun hasExamples(hasExamples: Boolean) = apply { this.hasExamples = hasExamples }
        fun header(header: String) = apply { this.header = header }

        override fun build(): AgeBand {
            // Arguments are passed by position, so their order must match the constructor's
            // parameter order.
            return AgeBand(id, text, min, max, links, strength, isSelected, scorePercentage, description, hasExamples, header)
        }
    }

    class TestBuilder {

        fun build(): AgeBand {
            // Builds a sample band with id "1" covering 0 to 8. Strength, scorePercentage,
            // hasExamples and header keep the builder defaults.
            return AgeBand.Builder()
                .id("1")
                .text("0-8")
                .min(0)
                .max(8)
                .links(ProgramGroupLink.TestBuilder().buildList())
                .isSelected(true)
                .description("")
                .build()
        }

        fun buildList(): List<AgeBand> {
            return listOf(build())
        }
    }

    // When any group has nested links, the third level of links is flattened; otherwise the links are returned as they are.
    val assignedLinks: List<ProgramGroupLink> get() {
        // Example: with groups [A(links=[P(links=[T1,T2])])] the result is [T1,T2]. The top-level
        // groups and the second-level programs themselves are dropped, and a second-level link
        // with no links of its own adds nothing.
        return when (links.any { it.links.isNotEmpty() }) {
            false -> links
            true -> {
                val trackers = mutableListOf<ProgramGroupLink>()
                links.forEach { programGroup ->
                    programGroup.links.forEach { program ->
                        program.links.forEach { tracker ->
                            trackers.add(tracker)
                        }
                    }
                }
                trackers
            }
        }
    }

    override fun toString(): String {
        return text
    }

    override fun equals(other: Any?): Boolean {
        // A null or non-AgeBand argument gives null, which never equals the non-null id, so the
        // result is false.
        return id == (other as? AgeBand)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
