/*
 * Sorts a post's attachments by file type and picks a placeholder author image. The two "contains"
 * checks look only at the first attachment. The two "get" functions filter every attachment, so a
 * mixed list can be split into media and documents.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.PostAuthor
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.MediaModelView

object NewsFeedHelper {

    /**
     * An empty list gives false; otherwise the result is true when the first attachment is an
     * image or a video.
     */
    fun attachmentsContainsMedia(mediaList: List<MediaModelView>): Boolean {
        return if (mediaList.isEmpty()) {
            false
        } else mediaList.first().fileType == MediaModel.FILE_TYPE_IMAGE || mediaList.firstOrNull()!!.fileType == MediaModel.FILE_TYPE_VIDEO
    }

    fun attachmentsContainsDocuments(mediaList: List<MediaModelView>): Boolean {
        return if (mediaList.isEmpty()) {
            false
        } else {
            mediaList.first().fileType == MediaModel.FILE_TYPE_DOCUMENT
        }
    }

    /**
     * Persons get the user drawable, and every other author type gets the institute drawable.
     */
    fun getDefaultImage(authorType: PostAuthor.Type): Int =
        when (authorType) {
            PostAuthor.Type.PERSON -> R.drawable.ic_author_user_default
            else -> R.drawable.ic_author_institute_default
        }
    fun getMediaFromAttachments(mediaList: List<MediaModelView>) = mediaList.filter {
        it.fileType == MediaModel.FILE_TYPE_IMAGE || it.fileType == MediaModel.FILE_TYPE_VIDEO
    }

    fun getDocumentsFromAttachments(mediaList: List<MediaModelView>) = mediaList.filter {
        it.fileType == MediaModel.FILE_TYPE_DOCUMENT
    }
}
