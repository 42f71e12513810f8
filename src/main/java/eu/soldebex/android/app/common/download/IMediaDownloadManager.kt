package eu.soldebex.android.app.common.download

import android.net.Uri

interface IMediaDownloadManager {

    /**
     * Downloads [downloadUrl] as [fileName]. [type]: 1 image, 2 video, 4 report, 5 xls, 6 xlsx,
     * 7 csv, anything else a document. With [needsAuth] the user's access token is sent.
     */
    fun enqueue(downloadUrl: String, type: Int, fileName: String, needsAuth: Boolean, onDownloadComplete: (Uri) -> Unit)
}
