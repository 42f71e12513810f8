/*
 * Keeps timezones in local storage through a TimezonesDao, replacing the whole stored list on each
 * save.
 */
package eu.soldebex.data.timezones

import com.soldebex.domain.entities.Timezone
import com.soldebex.domain.timezones.TimezonesDataSource
import io.reactivex.Completable
import io.reactivex.Single

class TimezonesLocalDataSource(
        private val timezonesDao: TimezonesDao) : TimezonesDataSource {

    override fun loadTimezones(): Single<List<Timezone>> {
        return timezonesDao.loadTimezones()
    }

    override fun saveTimezones(timezones: List<Timezone>): Completable {
        // andThen starts the save only after deleteAll completes; if the delete fails, nothing is
        // written.
        return timezonesDao.deleteAll()
                .andThen(timezonesDao.saveTimezones(timezones))
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }
}
