package eu.soldebex.android.app.common.download

interface IFilesDownloadManager {

    /**
     * Downloads [url] into the Downloads folder as [fileName] of [mimeType].
     */
    fun enqueue(url: String, fileName: String, mimeType: String)
}
