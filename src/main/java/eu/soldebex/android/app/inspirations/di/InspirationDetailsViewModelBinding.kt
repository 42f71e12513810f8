/*
 * Assembles the InspirationDetailsViewModel factory from three sources: container instances, use
 * cases built here on the tagged data source, and new file, photo and video validators. It then
 * scopes the view model to the fragment.
 */
package eu.soldebex.android.app.inspirations.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.inspirations.DeleteInspiration
import com.soldebex.domain.inspirations.DeleteInspirationComment
import com.soldebex.domain.inspirations.LikeInspiration
import com.soldebex.domain.inspirations.LikeInspirationComment
import com.soldebex.domain.inspirations.LoadInspirationComments
import com.soldebex.domain.inspirations.LoadInspirationDetails
import com.soldebex.domain.inspirations.LoadRelatedInspirations
import com.soldebex.domain.upload.FileValidatorImpl
import com.soldebex.domain.upload.PhotoValidator
import com.soldebex.domain.upload.VideoValidatorImpl

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.inspirations.details.InspirationDetailsViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

/**
 * Builds the fragment's InspirationDetailsViewModel; adding a comment is the
 * "addInspirationComment" use case the comment worker uses too.
 */
internal object InspirationDetailsViewModelBinding : (BindingKodein<Any>, BaseFragment) -> InspirationDetailsViewModel {
    override fun invoke(ctx: BindingKodein<Any>, fragment: BaseFragment): InspirationDetailsViewModel = with(ctx) {
        // Each untagged instance() is matched by the type of the constructor parameter at its
        // position, so the argument order must follow the Factory constructor.
        // LoadRelatedInspirations and LoadInspirationComments are requested by explicit type
        // rather than inferred. The "addInspirationComment" tag resolves to the module's
        // BaseSingleUseCase of NewsFeedCommentActionsModel and AddInspirationCommentParams.
        val factory = InspirationDetailsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadInspirationDetails(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            LikeInspiration(instance(), instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            instance(),
            instance<LoadRelatedInspirations>(),
            instance<LoadInspirationComments>(),
            instance(),
            LikeInspirationComment(instance(), instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            instance(),
            instance("addInspirationComment"),
            instance(),
            DeleteInspirationComment(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            DeleteInspiration(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            instance(),
            FileValidatorImpl(instance(), instance()),
            PhotoValidator(instance(), instance()),
            VideoValidatorImpl(instance(), instance()),
            instance()
        )
        // Everything built above is used only if the fragment holds no InspirationDetailsViewModel
        // yet. Otherwise the stored one is returned.
        ViewModelProvider(fragment, factory).get(InspirationDetailsViewModel::class.java)
    }
}
