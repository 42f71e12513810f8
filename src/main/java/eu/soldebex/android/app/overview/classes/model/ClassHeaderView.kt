package eu.soldebex.android.app.overview.classes.model

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.overview.classes.presentation.ClassesOverviewExpandableAdapter

/**
 * A class row of the dashboard; its staff rows are the sub items shown when it is expanded.
 */
class ClassHeaderView(val classView: ClassView) : AbstractExpandableItem<ClassStaffView>(), MultiItemEntity {

    override fun getItemType(): Int = ClassesOverviewExpandableAdapter.TYPE_CLASS_LEVEL

    override fun getLevel(): Int = 0
}
