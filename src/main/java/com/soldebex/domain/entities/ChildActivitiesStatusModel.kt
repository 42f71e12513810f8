/*
 * Holds one activity status entry: id, numeric type, time, text, an optional closing status, extra
 * data, an optional creator and sleep checks. The nested Builder fills these through chained
 * setters and copies them into a new model in build(). A closing status has the same type, so
 * entries can nest to any depth.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class ChildActivitiesStatusModel(
    var id: String = "",
    var type: Int = -1,
    var time: String = "",
    var text: String = "",
    var closingActivitiesStatus: ChildActivitiesStatusModel? = null,
    var extra: ChildStatusExtraModel = ChildStatusExtraModel(),
    var creator: AuthorModel? = null,
    var sleepCheck: List<SleepCheckModel> = listOf()
) {

    class Builder : IBuilder<ChildActivitiesStatusModel> {
        private var id: String = ""
        /**
         * -1 is the value that both the builder and the constructor give when type() is never
         * called.
         */
        private var type: Int = -1
        private var time: String = ""
        private var text: String = ""
        /**
         * Null means no closing status was set. Because this refers to another
         * ChildActivitiesStatusModel, the built model links to that object rather than holding a
         * copy of its fields.
         */
        private var closingActivitiesStatus: ChildActivitiesStatusModel? = null
        /**
         * This instance is created once per Builder, so several build() calls without extra() all
         * share the same ChildStatusExtraModel. The constructor default, by contrast, gives each
         * directly constructed model a fresh one.
         */
        private var extra: ChildStatusExtraModel = ChildStatusExtraModel()
        private var creator: AuthorModel? = null
        private var sleepCheck: List<SleepCheckModel> = listOf()

        fun id(id: String) = apply { this.id = id }
        fun type(type: Int) = apply { this.type = type }
        fun time(time: String) = apply { this.time = time }
        fun text(text: String) = apply { this.text = text }
        fun closingActivitiesStatus(closingActivitiesStatus: ChildActivitiesStatusModel?) = apply { this.closingActivitiesStatus = closingActivitiesStatus }
        fun extra(extra: ChildStatusExtraModel) = apply { this.extra = extra }
        fun creator(creator: AuthorModel?) = apply { this.creator = creator }
        fun sleepCheck(sleepCheck: List<SleepCheckModel>) = apply { this.sleepCheck = sleepCheck }

        override fun build(): ChildActivitiesStatusModel {
            return ChildActivitiesStatusModel(
                id = id,
                type = type,
                time = time,
                text = text,
                closingActivitiesStatus = closingActivitiesStatus,
                extra = extra,
                creator = creator,
                sleepCheck = sleepCheck
            )
        }
    }
}
