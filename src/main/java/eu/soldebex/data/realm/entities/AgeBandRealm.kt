/*
 * Realm row for one age band, with a nested Builder that collects the fields and then creates the
 * row in a single build() call.
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmList
import io.realm.RealmObject

/**
 * links holds ProgramLinkRealm rows, which can nest further links. No primary key is declared, so
 * Realm does not enforce unique ids.
 */
open class AgeBandRealm(
    var id: String = "",
    var text: String = "",
    var min: Int = 0,
    var max: Int = 0,
    var links: RealmList<ProgramLinkRealm> = RealmList(),
    var description: String = "",
    var hasExamples: Boolean = false,
    var header: String = ""
) : RealmObject() {

    /**
     * Builder fields start at the constructor defaults, so unset fields come out as in
     * AgeBandRealm(), and each setter returns the builder for chaining. For example,
     * Builder().min(0).max(12).build() gives min 0, max 12, empty strings and an empty links list.
     */
    class Builder : IBuilder<AgeBandRealm> {

        private var id: String = ""
        private var text: String = ""
        private var min: Int = 0
        private var max: Int = 0
        private var links: RealmList<ProgramLinkRealm> = RealmList()
        private var description: String = ""
        private var hasExamples: Boolean = false
        private var header: String = ""

        fun id(id: String) = apply { this.id = id }
        fun text(text: String) = apply { this.text = text }
        fun min(min: Int) = apply { this.min = min }
        fun max(max: Int) = apply { this.max = max }
        fun links(links: RealmList<ProgramLinkRealm>) = apply { this.links = links }
        fun description(description: String) = apply { this.description = description }
        fun hasExamples(hasExamples: Boolean) = apply { this.hasExamples = hasExamples }
        fun header(header: String) = apply { this.header = header }

        /**
         * Arguments pass by position, so their order must follow the constructor's; swapping min
         * and max, or two String fields, would still compile.
         */
        override fun build() = AgeBandRealm(id, text, min, max, links, description, hasExamples, header)
    }
}
