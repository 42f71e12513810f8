/*
 * Queues a url with the system DownloadManager into the public Downloads folder, with a completion
 * notification. The access token is read from Prefs on each call and sent as a Bearer header. The
 * download id is not kept and no callback is registered, so completion is not reported back.
 */
package eu.soldebex.android.app.common.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import eu.soldebex.core.domain.prefs.Prefs

/**
 * Downloads through the system DownloadManager, sending the user's access token.
 */
class FilesDownloadManager(private val context: Context, private val prefs: Prefs) : IFilesDownloadManager {

    override fun enqueue(url: String, fileName: String, mimeType: String) {
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setMimeType(mimeType)
            .addRequestHeader("Authorization", "Bearer ${prefs.accessToken}")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
