package com.soldebex.domain.upload

object UploadConstants {

    const val PARAM_FILE = "file"
    const val PARAM_TYPE = "type"

    object Type {
        const val NEWSFEED = "newsFeed"
        const val USER = "user"
        const val EVENT = "event"
        const val INSTITUTE = "institute"
    }


    /**
     * Example: "a/b/pic.jpg?x=1" with type "user" gives "user/pic.jpg"; a null photo gives an
     * empty string.
     */
    fun getPhotoNameFromUrl(photo: String?, type: String): String {
        return if (photo != null)
            "$type/${photo.substringAfterLast('/')}".substringBeforeLast("?")
        else
            ""

    }

}
