/*
 * Implements NewsFeedDao for NewsFeedModel, exposing save and delete-all operations as Rx
 * Completables.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.NewsFeedModel
import io.reactivex.Completable

class NewsFeedRealmDao: NewsFeedDao {
    override fun saveNewsFeed(newsFeed: NewsFeedModel): Completable {
        TODO("not implemented")
    }

    override fun deleteAllNewsFeedModel(): Completable {
        TODO("not implemented")
    }
}
