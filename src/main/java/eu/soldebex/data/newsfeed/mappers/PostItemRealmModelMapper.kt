/*
 * Converts between the locally stored PostItemModelRealm and the domain NewsPostModel. Only the
 * body, date text, recipients, media and the like, comment and seen-by counts are kept. List items
 * go through the injected recipient and media mappers, and writing turns the mapped lists into
 * Realm lists.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsPostModel
import com.soldebex.domain.entities.Recipient
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.MediaModelRealm
import eu.soldebex.data.realm.entities.PostItemModelRealm
import eu.soldebex.data.realm.entities.RecipientRealm

class PostItemRealmModelMapper(
    var recipientItemRealmModelMapper: ModelMapper<RecipientRealm, Recipient>,
    var mediaModelRealmModelMapper: ModelMapper<MediaModelRealm, MediaModel>
) : ModelMapper<PostItemModelRealm, NewsPostModel> {

    override fun mapFrom(item: PostItemModelRealm): NewsPostModel {
        // The second constructor argument is always an empty string, and the stored dateTime is
        // not read.
        return NewsPostModel(
            item.body,
            "",
            item.dateTimeText,
            item.recipients?.mapFromWith(recipientItemRealmModelMapper) ?: emptyList(),
            item.media?.mapFromWith(mediaModelRealmModelMapper) ?: emptyList(),
            item.totalLikes,
            item.totalComments,
            item.seenByCount
        )
    }

    override fun mapTo(news: NewsPostModel): PostItemModelRealm {
        // Stores dateTime as 0L on every write, so only dateTimeText survives a round trip. All
        // other domain fields are dropped.
        return PostItemModelRealm(
            body = news.body,
            dateTime = 0L,
            dateTimeText = news.dateTimeText,
            recipients = news.recipients.mapToWith(recipientItemRealmModelMapper).toRealmList(),
            media = news.media.mapToWith(mediaModelRealmModelMapper).toRealmList(),
            totalLikes = news.totalLikes,
            totalComments = news.totalComments,
            seenByCount = news.seenByCount
        )
    }
}
