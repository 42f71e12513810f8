/*
 * Type reference for the ThreadExecutor passed first to LoadClassChildren.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TypeReference

class LoadClassChildrenThreadExecutorRef : TypeReference<ThreadExecutor>()
