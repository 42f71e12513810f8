/*
 * Builds fragment arguments from key-value pairs, keeping list types. Also wraps RxFileSelector
 * calls so an activity can capture or pick images, video, media or documents and get the resulting
 * Uri or Uris in a callback.
 */
package eu.soldebex.android.app.common.presentation.extensions

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

/**
 * Puts [pairs] into the fragment's arguments. Lists of Parcelables, Strings or Ints keep their
 * list type; other values go in as bundleOf puts them.
 */
fun <T : Fragment> T.setArgs(vararg pairs: Pair<String, Any?>): T = apply {
    // A new Bundle replaces any arguments already set, so only these pairs remain.
    arguments = Bundle().apply {
        pairs.forEach { (key, value) ->
            val list = value as? List<*>
            when {
                // Example: an empty list passes every all check and lands here as an empty
                // Parcelable list. A list with mixed element types, or with a null element,
                // matches none of the three list branches and is handed to bundleOf as is.
                list != null && list.all { it is Parcelable } ->
                    putParcelableArrayList(key, ArrayList(list.filterIsInstance<Parcelable>()))
                list != null && list.all { it is String } -> putStringArrayList(key, ArrayList(list.filterIsInstance<String>()))
                list != null && list.all { it is Int } -> putIntegerArrayList(key, ArrayList(list.filterIsInstance<Int>()))
                else -> putAll(bundleOf(key to value))
            }
        }
    }
}

fun FragmentActivity.captureImage(onSuccess: (Uri) -> Unit) = RxFileSelector.captureImage(this, onSuccess)

fun FragmentActivity.capturePhoto(onSuccess: (Uri) -> Unit) = RxFileSelector.captureImage(this, onSuccess)

fun FragmentActivity.captureMedia(onSuccess: (Uri) -> Unit) = RxFileSelector.captureVideo(this, onSuccess)

fun FragmentActivity.selectImage(onSuccess: (Uri) -> Unit) = RxFileSelector.selectImage(this, onSuccess)

fun FragmentActivity.pickPhoto(onSuccess: (Uri) -> Unit) = RxFileSelector.selectImage(this, onSuccess)

fun FragmentActivity.selectMedia(onSuccess: (List<Uri>) -> Unit) = RxFileSelector.selectMedia(this, true, onSuccess)

fun FragmentActivity.selectDocuments(mimeTypes: List<String>, onSuccess: (List<Uri>) -> Unit) =
    RxFileSelector.selectDocuments(this, true, mimeTypes, onSuccess)
