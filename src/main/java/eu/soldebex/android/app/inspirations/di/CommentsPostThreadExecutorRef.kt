/*
 * Type key for PostThreadExecutor, looked up untagged by the comments provider.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.executor.PostThreadExecutor
import org.kodein.di.TypeReference

internal class CommentsPostThreadExecutorRef : TypeReference<PostThreadExecutor>()
