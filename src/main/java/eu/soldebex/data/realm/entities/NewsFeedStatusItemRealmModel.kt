/*
 * Holds one news feed status entry: body text, type and user type strings, a timestamp both as a
 * Long and as preformatted text, and the linked child and institute staff records. It does not
 * extend RealmObject, and every property is mutable with a default. The nested Builder collects
 * any subset of these values through chained setters, and build() hands them to the constructor.
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder

class NewsFeedStatusItemRealmModel(var body: String = "",
                                   var type: String = "",
                                   var userType: String = "",
                                   var dateTime: Long = 0,
                                   var dateTimeText: String = "",
                                   var child: ChildModelRealm = ChildModelRealm(),
                                   var classStaff: InstituteStaffModelRealm = InstituteStaffModelRealm()) {

    class Builder : IBuilder<NewsFeedStatusItemRealmModel> {
        /**
         * Defaults match the constructor's, so unset fields end up as empty strings, zero, or
         * fresh empty child and staff objects.
         */
        private var dateTime: Long = 0
        private var body: String = ""
        private var type: String = ""
        private var dateTimeText: String = ""
        private var child: ChildModelRealm = ChildModelRealm()
        private var classStaff: InstituteStaffModelRealm = InstituteStaffModelRealm()
        private var userType: String = ""

        fun body(body: String): Builder {
            this.body = body
            return this
        }

        fun type(type: String): Builder {
            this.type = type
            return this
        }

        fun dateTime(dateTime: Long): Builder {
            this.dateTime = dateTime
            return this
        }

        fun dateTimeText(dateTimeText: String): Builder {
            this.dateTimeText = dateTimeText
            return this
        }

        /**
         * Sets the field named child; only the setter name differs from it.
         */
        fun childModel(childModel: ChildModelRealm): Builder {
            child = childModel
            return this
        }

        fun classStaff(classStaff: InstituteStaffModelRealm): Builder {
            this.classStaff = classStaff
            return this
        }

        fun userType(userType: String): Builder {
            this.userType = userType
            return this
        }

        override fun build(): NewsFeedStatusItemRealmModel {
            // Arguments are positional, so userType must stay third here to match the
            // constructor's parameter order.
            return NewsFeedStatusItemRealmModel(body, type, userType, dateTime, dateTimeText, child, classStaff)
        }
    }
}
