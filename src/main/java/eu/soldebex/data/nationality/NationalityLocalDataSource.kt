/*
 * Room-backed nationality source that passes each load, save and delete straight through to the
 * DAO.
 */
package eu.soldebex.data.nationality

import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.nationality.NationalityDataSource

import io.reactivex.Completable
import io.reactivex.Single

/**
 * This class relates to the data which has been loaded from the local database/room
 */

class NationalityLocalDataSource(private val nationalityDao: NationalityDao) :
    NationalityDataSource {

    override fun loadNationality(): Single<List<Nationality>> {
        return nationalityDao.loadNationality()
    }

    override fun saveNationality(nationality: List<Nationality>): Completable {
        return nationalityDao.saveNationality(nationality)
    }

    /**
     * Clears every stored row through the DAO; the repository calls this before each save, so a
     * save replaces the table rather than adding to it.
     */
    override fun deleteNationality(): Completable {
        return nationalityDao.deleteAllNationality()
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }

}
