package eu.soldebex.android.app.common.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.concurrent.ConcurrentHashMap

/**
 * Hears DownloadManager's completed downloads and hands the downloaded file's uri to the callback
 * that was registered for that download id.
 */
class DownloadFilesBroadCastReceiver : BroadcastReceiver() {

    companion object {
        private val callbacks = ConcurrentHashMap<Long, (Uri) -> Unit>()

        fun onDownloadComplete(downloadId: Long, callback: (Uri) -> Unit) {
            callbacks[downloadId] = callback
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        val callback = callbacks.remove(downloadId) ?: return
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.getUriForDownloadedFile(downloadId)?.let(callback)
    }
}
