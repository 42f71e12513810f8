/*
 * Keeps EYO and COEL programs in Realm, turning Realm entities into domain models and back with
 * the two injected mappers. Reads wrap a first-match query in Single.create and fail with
 * ItemNotFoundException when nothing matches. Writes and deletes are wrapped in
 * Completable.fromAction, so no Realm work happens until subscription, and it runs on the
 * subscribing thread.
 */
package eu.soldebex.data.children.development.programs

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save

import eu.soldebex.data.realm.entities.COELProgramRealm
import eu.soldebex.data.realm.entities.EYOProgramRealm

import io.reactivex.Completable
import io.reactivex.Single

class ProgramsRealmDao(
    private val eyoProgramModelMapper: ModelMapper<EYOProgramRealm, EYOProgram>,
    private val coelProgramModelMapper: ModelMapper<COELProgramRealm, COELProgram>
) : ProgramsDao {


    override fun loadEYOProgram(typeID: String?): Single<EYOProgram> {
        return Single.create { emitter ->

            val _id: String? = typeID
            val query = EYOProgramRealm()
                .queryFirst {
                    // Only the first row whose typeID field equals the given value is used; any
                    // other rows with the same typeID are ignored.
                    equalTo("typeID", _id)
                }

            // A Single cannot emit null, so an empty query result is turned into an
            // ItemNotFoundException error below.
            val program = query?.mapFromWith(eyoProgramModelMapper)

            if (program != null) {
                emitter.onSuccess(program)
            } else {
                emitter.onError(ItemNotFoundException())
            }
        }
    }

    override fun loadCOELProgram(): Single<COELProgram> {
        return Single.create { emitter ->
            val query = COELProgramRealm()
                .queryFirst()

            // Takes the first COEL row with no filter at all, so if several are stored only one is
            // ever returned.
            val program = query?.mapFromWith(coelProgramModelMapper)

            if (program != null) {
                emitter.onSuccess(program)
            } else {
                emitter.onError(ItemNotFoundException())
            }
        }
    }

    override fun saveProgram(program: EYOProgram): Completable {
        return Completable.fromAction {
            program.mapToWith(eyoProgramModelMapper)
                .save()
        }
    }

    override fun saveProgram(program: COELProgram): Completable {
        return Completable.fromAction {
            program.mapToWith(coelProgramModelMapper)
                .save()
        }
    }

    override fun deleteEYOPrograms(): Completable {
        // deleteAll removes every EYOProgramRealm row whatever its typeID, including the one
        // stored under the elect type ID.
        return Completable.fromAction { EYOProgramRealm().deleteAll() }
    }

    override fun deleteCOELPrograms(): Completable {
        return Completable.fromAction { COELProgramRealm().deleteAll() }
    }
}
