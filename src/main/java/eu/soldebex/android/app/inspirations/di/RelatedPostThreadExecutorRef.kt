package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.executor.PostThreadExecutor
import org.kodein.di.TypeReference

/**
 * Type token for the executor LoadRelatedInspirations delivers its result on.
 */
internal class RelatedPostThreadExecutorRef : TypeReference<PostThreadExecutor>()
