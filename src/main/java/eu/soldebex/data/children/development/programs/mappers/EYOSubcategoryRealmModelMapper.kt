/*
 * Moves a subcategory between its Realm record and the domain model, with its age bands converted
 * by the injected age band mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AgeBandRealm
import eu.soldebex.data.realm.entities.EYOSubcategoryRealm

/**
 * Stores what the server sends (id, name, age bands); the selection fields the screens fill are
 * not kept.
 */
class EYOSubcategoryRealmModelMapper(
    private val ageBandModelMapper: ModelMapper<AgeBandRealm, AgeBand>
) : ModelMapper<EYOSubcategoryRealm, EYOSubcategory> {

    /**
     * Only id, name and age bands are set here; every other domain field keeps its constructor
     * default.
     */
    override fun mapFrom(from: EYOSubcategoryRealm): EYOSubcategory = EYOSubcategory(
        id = from.id,
        name = from.name,
        ageBands = from.ageBands.mapFromWith(ageBandModelMapper)
    )

    /**
     * The age bands are mapped back and wrapped in a RealmList for storage.
     */
    override fun mapTo(to: EYOSubcategory): EYOSubcategoryRealm = EYOSubcategoryRealm(
        id = to.id,
        name = to.name,
        ageBands = to.ageBands.mapToWith(ageBandModelMapper).toRealmList()
    )
}
