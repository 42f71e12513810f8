/*
 * Realm row for one program link. It can hold further ProgramLinkRealm rows in links and so form a
 * tree, and it has a Builder that gathers the fields before build().
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmList
import io.realm.RealmObject

/**
 * No primary key is declared, so ids are not kept unique, and nothing here limits how deep links
 * may nest.
 */
open class ProgramLinkRealm(
    var id: String = "",
    var title: String = "",
    var header: String = "",
    var description: String = "",
    var links: RealmList<ProgramLinkRealm> = RealmList(),
    var programLinkType: String = "",
    var hasExamples: Boolean = false
) : RealmObject() {

    /**
     * Builder defaults equal the constructor's, and links keeps the RealmList passed in by
     * reference. For example, Builder().id("p1").title("T").build() gives a link with empty
     * header, description and type, no child links and hasExamples false.
     */
    class Builder : IBuilder<ProgramLinkRealm> {

        private var id: String = ""
        private var title: String = ""
        private var header: String = ""
        private var description: String = ""
        private var links: RealmList<ProgramLinkRealm> = RealmList()
        private var programLinkType: String = ""
        private var hasExamples: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun header(header: String) = apply { this.header = header }
        fun description(description: String) = apply { this.description = description }
        fun links(links: RealmList<ProgramLinkRealm>) = apply { this.links = links }
        fun programLinkType(programLinkType: String) = apply { this.programLinkType = programLinkType }
        fun hasExamples(hasExamples: Boolean) = apply { this.hasExamples = hasExamples }

        /**
         * Arguments are positional, and id, title, header and description are all Strings, so
         * reordering them compiles but mixes up the values.
         */
        override fun build() = ProgramLinkRealm(id, title, header, description, links, programLinkType, hasExamples)
    }
}
