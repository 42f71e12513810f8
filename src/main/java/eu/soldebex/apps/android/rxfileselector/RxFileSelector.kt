/*
 * Every public entry point ends in capture or pick, which build an Intent for result to start from
 * a retained headless fragment, found or added under TAG. The fragment holds the subject of the
 * latest launch and resolves it in onActivityResult: success with the data on RESULT_OK,
 * completion otherwise. capture creates its output entry before launching and emits that URI,
 * while pick emits the returned URIs as a list.
 */
package eu.soldebex.apps.android.rxfileselector

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Maybe
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.MaybeSubject
import java.io.IOException

/**
 * Captures photos and videos with the camera app and picks images, media and documents with the
 * system picker, handing the resulting content URIs to the callbacks. Captures are written to a new
 * MediaStore entry, which is deleted again when the capture is cancelled. Picked documents come from
 * ACTION_OPEN_DOCUMENT, so their read permission can be persisted. Cancelling calls no callback.
 */
object RxFileSelector {

    private const val TAG = "RxFileSelector"

    fun captureImage(activity: FragmentActivity, onSuccess: (Uri) -> Unit, onError: (Throwable) -> Unit = { Log.e(TAG, "Image capture failed", it) }) {
        capture(activity, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", onSuccess, onError)
    }

    /**
     * Unlike captureImage, there is no onError parameter, so a failure here is only logged.
     */
    fun captureVideo(activity: FragmentActivity, onSuccess: (Uri) -> Unit) {
        capture(activity, MediaStore.ACTION_VIDEO_CAPTURE, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", onSuccess) { Log.e(TAG, "Video capture failed", it) }
    }

    fun selectImage(activity: FragmentActivity, onSuccess: (Uri) -> Unit) {
        // first() cannot throw here, because pick drops empty lists before onSuccess.
        pick(activity, false, listOf("image/*")) { onSuccess(it.first()) }
    }

    fun selectMedia(activity: FragmentActivity, multiple: Boolean, onSuccess: (List<Uri>) -> Unit) {
        pick(activity, multiple, listOf("image/*", "video/*"), onSuccess)
    }

    fun selectDocuments(activity: FragmentActivity, multiple: Boolean, permittedMimeTypes: List<String>, onSuccess: (List<Uri>) -> Unit) {
        pick(activity, multiple, permittedMimeTypes, onSuccess)
    }

    private fun capture(activity: FragmentActivity, action: String, collection: Uri, mimeType: String, onSuccess: (Uri) -> Unit, onError: (Throwable) -> Unit) {
        val resolver = activity.contentResolver
        // defer runs the insert only on subscription. It also turns the thrown exception into an
        // onError call rather than a throw to the caller.
        Maybe.defer {
            val output = resolver.insert(collection, ContentValues().apply { put(MediaStore.MediaColumns.MIME_TYPE, mimeType) })
                ?: throw IOException("No MediaStore entry could be created in $collection")
            // The emitted URI comes from output, not from the returned data, because the camera
            // writes to EXTRA_OUTPUT. doOnComplete removes the entry only on the cancel path.
            result(activity, Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, output).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
                .map { output }
                .doOnComplete { resolver.delete(output, null, null) }
        }.subscribeBy(onError = onError, onSuccess = onSuccess)
    }

    private fun pick(activity: FragmentActivity, multiple: Boolean, mimeTypes: List<String>, onSuccess: (List<Uri>) -> Unit) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        // Multiple picks arrive as clipData and a single one as data. No URI yields an empty list,
        // which the filter turns into completion.
        result(activity, intent)
            .map { data -> data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } } ?: listOfNotNull(data.data) }
            .filter { it.isNotEmpty() }
            .subscribeBy(onError = { Log.e(TAG, "Picking files failed", it) }, onSuccess = onSuccess)
    }

    /** Starts the intent from a headless fragment and emits its result data, or completes when cancelled. */
    private fun result(activity: FragmentActivity, intent: Intent): Maybe<Intent> = Maybe.defer {
        val fragments = activity.supportFragmentManager
        // Reusing the fragment found under TAG avoids adding a second one. commitNow attaches it
        // before start, which startActivityForResult needs.
        val fragment = fragments.findFragmentByTag(TAG) as? ResultFragment
            ?: ResultFragment().also { fragments.beginTransaction().add(it, TAG).commitNow() }
        fragment.start(intent)
    }

    internal class ResultFragment : Fragment() {
        private var pending: MaybeSubject<Intent>? = null

        init {
            // Keeps the same instance, and so pending, across configuration changes while the
            // other app is open.
            retainInstance = true
        }

        fun start(intent: Intent): Maybe<Intent> = MaybeSubject.create<Intent>().also {
            pending = it
            startActivityForResult(intent, 1)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val subject = pending ?: return
            // Cleared before emitting, so a start made from inside the callback keeps its new
            // subject.
            pending = null
            if (resultCode == Activity.RESULT_OK) subject.onSuccess(data ?: Intent()) else subject.onComplete()
        }
    }
}
