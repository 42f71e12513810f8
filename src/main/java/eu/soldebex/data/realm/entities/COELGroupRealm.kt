/*
 * Realm row that pairs a header with a list of program links, with a Builder that collects both
 * before build().
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmList
import io.realm.RealmObject

open class COELGroupRealm(
    var header: String = "",
    var links: RealmList<ProgramLinkRealm> = RealmList()
) : RealmObject() {

    /**
     * Unset Builder fields keep the constructor defaults: an empty header and a fresh empty
     * RealmList. Setters return the builder, so calls chain.
     */
    class Builder : IBuilder<COELGroupRealm> {

        private var header: String = ""
        private var links: RealmList<ProgramLinkRealm> = RealmList()

        fun header(header: String) = apply { this.header = header }
        fun links(links: RealmList<ProgramLinkRealm>) = apply { this.links = links }

        override fun build() = COELGroupRealm(header, links)
    }
}
