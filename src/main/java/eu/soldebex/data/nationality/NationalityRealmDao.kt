/*
 * Stores nationalities in Realm through the krealmextensions helpers and converts rows to and from
 * domain Nationality values with the injected mapper.
 */
package eu.soldebex.data.nationality

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Nationality
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.NationalityRealm
import io.reactivex.Completable
import io.reactivex.Single

class NationalityRealmDao(
    private val nationalityRealmModelMapper: ModelMapper<NationalityRealm, Nationality>
) : NationalityDao {

    /**
     * fromCallable defers the query until subscription. Each row is then mapped in query order.
     */
    override fun loadNationality(): Single<List<Nationality>> =
        Single.fromCallable { NationalityRealm().queryAll().mapFromWith(nationalityRealmModelMapper) }

    /**
     * Each item is mapped and saved through its own save call. An empty list completes without
     * writing anything.
     */
    override fun saveNationality(nationality: List<Nationality>): Completable =
        Completable.fromAction { nationality.forEach { nationalityRealmModelMapper.mapTo(it).save() } }

    /**
     * Removes every stored NationalityRealm row, but only once the Completable is subscribed.
     */
    override fun deleteAllNationality(): Completable = Completable.fromAction { NationalityRealm().deleteAll() }
}
