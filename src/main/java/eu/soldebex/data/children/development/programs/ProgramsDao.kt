/*
 * Declares local storage for the two program kinds. For each kind there is a load, a save and a
 * delete, with saveProgram overloaded by program type, and each operation is deferred as an RxJava
 * Single or Completable.
 */
package eu.soldebex.data.children.development.programs

import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.EYOProgram

import io.reactivex.Completable
import io.reactivex.Single

interface ProgramsDao {

    fun deleteCOELPrograms(): Completable

    fun deleteEYOPrograms(): Completable

    fun loadCOELProgram(): Single<COELProgram>

    /**
     * typeID defaults to null, in the same way as the optional type_id of the remote EYO loader.
     */
    fun loadEYOProgram(typeID: String? = null): Single<EYOProgram>

    fun saveProgram(program: COELProgram): Completable

    fun saveProgram(program: EYOProgram): Completable
}
