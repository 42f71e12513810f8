/*
 * Creates a LoadChildAttendanceCalendar for Kodein by resolving its collaborators from the binding
 * context. These are the background and post-execution executors, the remote-tagged children data
 * source and the session manager.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.children.attendance.LoadChildAttendanceCalendar
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoadChildAttendanceCalendarProvider : (NoArgBindingKodein<*>) -> LoadChildAttendanceCalendar {
    override fun invoke(provider: NoArgBindingKodein<*>): LoadChildAttendanceCalendar {
        // The order below must match the constructor. The tag "childrenRemoteDataSource" chooses
        // the remote binding, while the status providers in this package ask for
        // "childrenDataSource".
        return LoadChildAttendanceCalendar(
                provider.dkodein.Instance(TT(object : TypeReference<ThreadExecutor>() {})),
                provider.dkodein.Instance(TT(object : TypeReference<PostThreadExecutor>() {})),
                provider.dkodein.Instance(TT(object : TypeReference<ChildrenDataSource>() {}), "childrenRemoteDataSource"),
                provider.dkodein.Instance(TT(object : TypeReference<ISessionManager>() {}))
        )
    }
}
