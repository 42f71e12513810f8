/*
 * Registers the charts data source as a singleton and one factory binding for each attendance
 * chart view model. The data source gets a remote model mapper composed of opening-hours,
 * chart-data and group chart-data mappers. Each view model binding takes the requesting Fragment,
 * builds a Factory from four injected instances and a chart use case, and returns the view model
 * through a ViewModelProvider scoped to that fragment.
 */
package eu.soldebex.android.app.charts.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.charts.ChartsDataSource
import com.soldebex.domain.charts.LoadClassAttendanceChart
import com.soldebex.domain.charts.LoadGroupAttendanceChart
import com.soldebex.domain.charts.LoadInstituteAttendanceChart

import eu.soldebex.android.app.charts.attendance.class_.ClassAttendanceChartViewModel
import eu.soldebex.android.app.charts.attendance.group.GroupAttendanceChartViewModel
import eu.soldebex.android.app.charts.attendance.institute.InstituteAttendanceChartViewModel
import eu.soldebex.data.charts.ChartsRemoteDataSource
import eu.soldebex.data.charts.mappers.AttendanceChartDataRemoteModelMapper
import eu.soldebex.data.charts.mappers.AttendanceChartRemoteModelMapper
import eu.soldebex.data.charts.mappers.GroupAttendanceChartDataRemoteModelMapper
import eu.soldebex.data.charts.mappers.OpeningHoursRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Attendance charts of the institute, a class and a group: the remote data source and the chart
 * view models, each scoped to the fragment it is asked for with.
 */
val chartsModule = Kodein.Module(name = "chartsModule") {
    // One instance serves the whole container. Every instance() argument is resolved by type from
    // the Kodein graph.
    bind<ChartsDataSource>() with singleton {
        ChartsRemoteDataSource(
            instance(),
            AttendanceChartRemoteModelMapper(
                OpeningHoursRemoteModelMapper(instance()),
                AttendanceChartDataRemoteModelMapper(GroupAttendanceChartDataRemoteModelMapper(instance())),
                instance()
            )
        )
    }
    bind<InstituteAttendanceChartViewModel>() with factory { fragment: Fragment ->
        val factory = InstituteAttendanceChartViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadInstituteAttendanceChart(instance(), instance(), instance(), instance())
        )
        // ViewModelProvider returns the existing view model when the fragment already has one, so
        // the factory only creates it the first time. A new Factory and use case are still built
        // on every call.
        ViewModelProvider(fragment, factory).get(InstituteAttendanceChartViewModel::class.java)
    }
    bind<ClassAttendanceChartViewModel>() with factory { fragment: Fragment ->
        val factory = ClassAttendanceChartViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadClassAttendanceChart(instance(), instance(), instance())
        )
        // The class chart use case takes three injected instances, while the institute and group
        // use cases take four.
        ViewModelProvider(fragment, factory).get(ClassAttendanceChartViewModel::class.java)
    }
    bind<GroupAttendanceChartViewModel>() with factory { fragment: Fragment ->
        val factory = GroupAttendanceChartViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadGroupAttendanceChart(instance(), instance(), instance(), instance())
        )
        ViewModelProvider(fragment, factory).get(GroupAttendanceChartViewModel::class.java)
    }
}
