/*
 * Contract for locally saving a news feed model and clearing all stored ones.
 */
package eu.soldebex.data.newsfeed

import com.soldebex.domain.entities.NewsFeedModel

import io.reactivex.Completable

interface NewsFeedDao {

    fun saveNewsFeed(newsFeed: NewsFeedModel): Completable

    fun deleteAllNewsFeedModel(): Completable
}
