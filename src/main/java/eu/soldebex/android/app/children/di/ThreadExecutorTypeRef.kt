/*
 * Captures ThreadExecutor as a generic type argument for Kodein TT lookups.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TypeReference

class ThreadExecutorTypeRef : TypeReference<ThreadExecutor>() {}
