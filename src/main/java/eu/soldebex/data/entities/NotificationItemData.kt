/*
 * Describes one notification read from JSON. Gson maps each snake_case key onto a mutable Kotlin
 * property. Every constructor parameter has a default, so the class can also be created with no
 * arguments. The ids found under the "additional" key are held by small nested classes, each
 * wrapped in its own object. TestBuilder collects values through chained setters and creates a
 * NotificationItemData only in build(). Its companion uses the builder to make either one fixed
 * item or a list of four items from parallel constant lists.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

/**
 *
 * Notification dto object.
 *
 */

class NotificationItemData(
    /**
     * id field
     */
    @SerializedName("id") var id: String = "",
    /**
     * photo filed
     */
    @SerializedName("photo") var photo: String = "",
    /**
     * notification pre text
     */
    @SerializedName("pre_text") var preText: String = "",
    /**
     * notification subject
     */
    @SerializedName("entity_owner") var notificationSubject: String = "",
    /**
     * notification action
     */
    @SerializedName("notification_action") var notificationAction: String = "",
    /**
     * entity Name
     */
    @SerializedName("entity_name") var entityName: String = "",
    /**
     * notification post text
     */
    @SerializedName("post_text") var postText: String = "",
    /**
     * notification date time
     */
    @SerializedName("notification_date_time") var notificationDateTime: String = "",
    /**
     * notification date time text
     */
    @SerializedName("notification_date_time_text") var notificationDateTimeText: String = "",
    /**
     * notification is read
     */
    @SerializedName("is_read") var isRead: String = "",
    /**
     * content type field
     */
    @SerializedName("content_type") var contentType: String = "",
    /**
     * content id field
     */
    @SerializedName("content_id") var contentId: String = "",


    /**
     * action filed
     */
    @SerializedName("action") var action: String = "",
    /**
     * folder id filed
     */
    @SerializedName("folder_id") var folderID: String? = "",
    /**
     * child id field
     */
    @SerializedName("child_id") var childID: String? = "",
    /**
     * show inside folder
     */
    @SerializedName("show_inside_folder") var showInsideFolder: Boolean = false,


    /**
     * document id filed
     */
    @SerializedName("document_id") var documentID: String? = "",
    /**
     * mime type filed
     */
    @SerializedName("mime_type") var mimeType: String? = "",
    /**
     * document url filed
     */
    @SerializedName("path") var documentUrl: String? = "",
    /**
     * folder name filed
     */
    @SerializedName("folder_name") var folderName: String? = "",

    /**
     * activity id filed
     */
    @SerializedName("activity_id") var activityID: String? = "",

    /**
     * additional keys filed
     */
    @SerializedName("additional") var additionalKeys: NotificationAdditionalKeys? = NotificationAdditionalKeys()

) {

    // Groups the objects nested under "additional". Each one defaults to an empty instance, so a
    // newly constructed item holds non-null objects whose id is an empty string.
    class NotificationAdditionalKeys(@SerializedName("recipient") val recipient: RecipientRemote? = RecipientRemote(),
                                     @SerializedName("instance") val instance: InstanceRemote? = InstanceRemote(),
                                     @SerializedName("survey") val survey: SurveyRemote? = SurveyRemote())

    // Each of these three holders keeps only the "id" value of its JSON object, defaulting to an
    // empty string.
    class RecipientRemote(@SerializedName("id") val id: String? = "")

    class InstanceRemote(@SerializedName("id") val id: String? = "")

    class SurveyRemote(@SerializedName("id") val id: String? = "")


    /**
     * Build Test (mock) data for Notification
     */
    class TestBuilder : IBuilder<NotificationItemData> {

        /**
         * Builder state starts as empty strings, so any setter that is never called leaves its
         * value empty in the built item.
         */
        private var id: String = ""
        private var photo: String = ""
        private var notificationSubject: String = ""
        private var notificationAction: String = ""
        /**
         * NotificationItemData has no property named notificationBody or notificationIcon; build()
         * places these two values by argument position instead.
         */
        private var notificationBody: String = ""
        private var notificationDateTime: String = ""
        private var notificationDateTimeText: String = ""
        private var notificationIcon: String = ""
        private var isRead: String = ""
        private var contentType = ""
        private var contentId = ""

        /**
         * Each setter overwrites one value and returns the same builder instance. Calls can
         * therefore be chained in any order, and a later call for the same value wins.
         */
        fun id(id: String): TestBuilder {
            this.id = id
            return this
        }

        fun photo(photo: String): TestBuilder {
            this.photo = photo
            return this
        }

        fun notificationSubject(notificationSubject: String): TestBuilder {
            this.notificationSubject = notificationSubject
            return this
        }

        fun notificationAction(notificationAction: String): TestBuilder {
            this.notificationAction = notificationAction
            return this
        }

        fun notificationBody(notificationBody: String): TestBuilder {
            this.notificationBody = notificationBody
            return this
        }

        fun notificationDateTime(notificationDateTime: String): TestBuilder {
            this.notificationDateTime = notificationDateTime
            return this
        }

        fun notificationDateTimeText(notificationDateTimeText: String): TestBuilder {
            this.notificationDateTimeText = notificationDateTimeText
            return this
        }

        fun notificationIcon(notificationIcon: String): TestBuilder {
            this.notificationIcon = notificationIcon
            return this
        }

        fun isRead(isRead: String): TestBuilder {
            this.isRead = isRead
            return this
        }

        fun contentType(contentType: String): TestBuilder {
            this.contentType = contentType
            return this
        }

        fun contentId(contentId: String): TestBuilder {
            this.contentId = contentId
            return this
        }

        /**
         * Arguments are positional. The literal "" fills preText, notificationBody fills
         * entityName and notificationIcon fills postText. Action, the folder, document and
         * activity fields, showInsideFolder and additionalKeys all keep their constructor
         * defaults.
         */
        override fun build(): NotificationItemData {
            return NotificationItemData(id, photo, "", notificationSubject, notificationAction, notificationBody,
                    notificationIcon, notificationDateTime, notificationDateTimeText, isRead, contentType, contentId)
        }


        /**
         * Holds the fixture values shared by the two factory methods below.
         */
        companion object {

            /**
             * The size of IDS decides how many items buildList returns. Every other list is read
             * at the same index, so each one needs at least as many entries as IDS, which is four
             * here.
             */
            private val IDS = listOf("1", "2", "3", "4")
            private val PHOTOS = listOf("", "", "", "")
            private val SUBJECTS = listOf("SUBJECT 1", "SUBJECT 2", "SUBJECT 3", "SUBJECT 4")
            private val ACTIONS = listOf("ACTION 1", "ACTION 2", "ACTION 3", "ACTION 4")
            private val BODIES = listOf("BODY 1", "BODY 2", "BODY 3", "BODY 4")
            /**
             * Times are kept as plain strings and nothing here parses them. TIME_TEXTS repeats the
             * same values as TIMES.
             */
            private val TIMES = listOf("9/1/2017 00:00:00", "10/1/2017 00:00:00", "11/1/2017 00:00:00", "12/1/2017 00:00:00")
            private val TIME_TEXTS = listOf("9/1/2017 00:00:00", "10/1/2017 00:00:00", "11/1/2017 00:00:00", "12/1/2017 00:00:00")
            private val ICONS = listOf("event.png", "event.png", "event.png", "event.png")
            /**
             * The read state is a string, and it is "0" for every fixture.
             */
            private val IS_READ = listOf("0", "0", "0", "0")
            /**
             * This is the only list whose values are not simply numbered. The first and last
             * entries share the same content type.
             */
            private val CONTENT_TYPES = listOf("event", "activity", "holiday", "event")
            private val CONTENT_IDS = listOf("1", "2", "3", "4")

            /**
             * Produces the same values as the first entry of buildList. The values are written out
             * literally rather than read from the lists, so changing a list does not change this
             * item.
             */
            fun buildValidNotificationItemData(): NotificationItemData {
                return TestBuilder().id("1")
                        .photo("")
                        .notificationSubject("SUBJECT 1")
                        .notificationAction("ACTION 1")
                        .notificationBody("BODY 1")
                        .notificationDateTime("9/1/2017 00:00:00")
                        .notificationDateTimeText("9/1/2017 00:00:00")
                        .notificationIcon("event.png")
                        .isRead("0")
                        .contentType("event")
                        .contentId("1")
                        .build()

            }

            /**
             * mapIndexed walks IDS and reads every other list at the same index. For index 1 this
             * gives id "2", subject "SUBJECT 2", body "BODY 2", content id "2" and content type
             * "activity". Each item gets a fresh builder, so no state carries over from one item
             * to the next.
             */
            fun buildList(): List<NotificationItemData> {
                return IDS.mapIndexed { index, value ->
                    TestBuilder().id(value)
                            .photo(PHOTOS[index])
                            .notificationSubject(SUBJECTS[index])
                            .notificationAction(ACTIONS[index])
                            .notificationBody(BODIES[index])
                            .notificationDateTime(TIMES[index])
                            .notificationDateTimeText(TIME_TEXTS[index])
                            .notificationIcon(ICONS[index])
                            .isRead(IS_READ[index])
                            .contentType(CONTENT_TYPES[index])
                            .contentId(CONTENT_IDS[index])
                            .build()
                }
            }
        }
    }
}
