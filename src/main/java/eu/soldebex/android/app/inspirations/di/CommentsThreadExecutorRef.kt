/*
 * Type key for ThreadExecutor, looked up untagged by the comments provider.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TypeReference

internal class CommentsThreadExecutorRef : TypeReference<ThreadExecutor>()
