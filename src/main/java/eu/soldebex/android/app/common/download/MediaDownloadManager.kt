/*
 * Picks a public folder and MIME type from the numeric type and queues the request with the system
 * DownloadManager. It then registers the callback under the returned download id, and
 * DownloadFilesBroadCastReceiver later removes that callback and calls it with the file's uri. The
 * Bearer header is added only when needsAuth is true.
 */
package eu.soldebex.android.app.common.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import eu.soldebex.core.domain.prefs.Prefs

/**
 * Downloads through the system DownloadManager into the public folder of each type; completion
 * arrives through DownloadFilesBroadCastReceiver.
 */
class MediaDownloadManager(private val context: Context, private val prefs: Prefs) : IMediaDownloadManager {

    override fun enqueue(
        downloadUrl: String,
        type: Int,
        fileName: String,
        needsAuth: Boolean,
        onDownloadComplete: (Uri) -> Unit
    ) {
        val (directory, mimeType) = when (type) {
            1 -> Environment.DIRECTORY_PICTURES to "image/*"
            2 -> Environment.DIRECTORY_MOVIES to "video/*"
            4 -> Environment.DIRECTORY_DOWNLOADS to "application/pdf"
            5 -> Environment.DIRECTORY_DOWNLOADS to "application/vnd.ms-excel"
            6 -> Environment.DIRECTORY_DOWNLOADS to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            7 -> Environment.DIRECTORY_DOWNLOADS to "text/csv"
            else -> Environment.DIRECTORY_DOWNLOADS to "application/octet-stream"
        }
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setTitle(fileName)
            .setMimeType(mimeType)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(directory, fileName)
        if (needsAuth) request.addRequestHeader("Authorization", "Bearer ${prefs.accessToken}")
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Registration has to follow enqueue, because the id only exists once enqueue returns it.
        DownloadFilesBroadCastReceiver.onDownloadComplete(downloadManager.enqueue(request), onDownloadComplete)
    }
}
