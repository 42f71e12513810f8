package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TypeReference

/**
 * Type token for the thread executor LoadRelatedInspirations runs on.
 */
internal class RelatedThreadExecutorRef : TypeReference<ThreadExecutor>()
