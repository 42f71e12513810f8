/*
 * Supplies the two-entry menu of a child's gallery and tracks which entry is selected.
 * buildGalleryItems posts a fixed list with a media entry and a notes-and-docs entry, each holding
 * a view id, a label and an icon. When the view reports a tap, onItemSelected marks that entry as
 * selected in the list the view passes in. It then signals a refresh and emits a navigation event
 * built from the entry's id.
 */
package eu.soldebex.android.app.children.profile.presentation

import android.app.Application

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildGalleryItemModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildGalleryViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val galleryItemsLiveData = MutableLiveData<List<ChildGalleryItemModel>>()

    val notifyDataChangedLiveData = MutableLiveData<Boolean>()


    /**
     * Nothing is prepared here; the list exists only after buildGalleryItems is called.
     */
    override fun start(args: Map<String, Any>) {

    }

    fun buildGalleryItems() {
        val galleryItems =
                mutableListOf(
                        buildGalleryItem(
                                id = R.id.childGalleryMedia,
                                text = R.string.media,
                                icon = R.drawable.camera_states_drawable
                        ),
                        buildGalleryItem(
                                id = R.id.childGalleryNotesAndDocs,
                                text = R.string.notes_and_docs,
                                icon = R.drawable.notes_and_docs_states_drawable
                        )
                )

        // postValue allows this call off the main thread, and observers still receive the list on
        // the main thread.
        galleryItemsLiveData.postValue(galleryItems)
    }

    private fun buildGalleryItem(
            id: Int,
            @StringRes
            text: Int,
            @DrawableRes
            icon: Int
    ): ChildGalleryItemModel {
        // Only id, text and icon are set, so selected keeps the builder's default.
        return ChildGalleryItemModel.Builder()
                .id(id)
                .text(text)
                .icon(icon)
                .build()
    }

    /**
     * This changes the caller's list in place and posts no new list. That is why
     * notifyDataChangedLiveData is posted afterwards, so the view redraws.
     */
    fun onItemSelected(childGalleryItemModel: ChildGalleryItemModel, itemsList: MutableList<ChildGalleryItemModel>) {
        // Every item is compared by id. Choosing the notes entry sets it selected and clears the
        // media entry, and any item sharing the chosen id would also be selected.
        itemsList.map {
            it.selected = it.id == childGalleryItemModel.id
        }
        notifyDataChangedLiveData.postValue(true)
        // The item's view id is handed to NavigationEvent, so the observer picks the destination
        // from that id.
        navigationEventLiveData.postValue(NavigationEvent(childGalleryItemModel.id))
    }

    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Only this view model type, or a supertype of it, passes this check, which makes the
            // cast below sound.
            if (!modelClass.isAssignableFrom(ChildGalleryViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            @Suppress("UNCHECKED_CAST")
            return ChildGalleryViewModel(application, sessionManager, permissionsManager, stringProvider)
                    as T
        }

    }
}
