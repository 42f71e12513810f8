/*
 * Holds one status entry: body and type strings, a timestamp with its formatted text, and the
 * related child and class staff. Builder setters store a value and return the builder for
 * chaining. build() passes the fields to the constructor, whose parameter order differs from the
 * builder's field order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class UserStatusModel(var body: String = "", var type: String = "",
                      var userType: String = "", var dateTime: Long = 0,
                      var dateTimeText: String = "", var child: ChildModel = ChildModel(),
                      var classStaff: ClassStaff = ClassStaff()) {

    class Builder : IBuilder<UserStatusModel> {
        private var dateTime: Long = 0
        private var body: String = ""
        private var type: String = ""
        private var dateTimeText: String = ""
        private var child: ChildModel = ChildModel()
        private var classStaff: ClassStaff = ClassStaff()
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
         * Stores into the child field. If never set, child and classStaff stay as fresh empty
         * instances.
         */
        fun childModel(childModel: ChildModel): Builder {
            this.child = childModel
            return this
        }

        fun classStaff(classStaff: ClassStaff): Builder {
            this.classStaff = classStaff
            return this
        }

        fun userType(userType: String): Builder {
            this.userType = userType
            return this
        }

        /**
         * Arguments follow the constructor's order: body, type, userType, dateTime, dateTimeText.
         */
        override fun build() = UserStatusModel(body, type, userType, dateTime, dateTimeText, child, classStaff)

    }
}
