/*
 * Holds the tokens that mark substitution points inside localized templates. StringProvider
 * fetches a template resource and passes it, with one of these tokens, to
 * replacePlaceHolderWithText. Each value is wrapped in double curly braces and must match the text
 * in the string resources character for character, including case and underscores.
 */
package eu.soldebex.android.app.common.presentation.language

object StringsPlaceHolders {
    const val AGE_BAND = "{{ageBand}}"
    const val ATTENDING_COUNT = "{{attendingCount}}"
    const val AUTHOR_NAME = "{{author}}"
    const val CHILDREN_NAME = "{{children}}"
    const val COUNT = "{{count}}"
    const val CREATION_DATE = "{{creationDate}}"
    const val CREATOR_NAME = "{{creatorName}}"
    /**
     * Substitution depends on the value, not the constant name, and some differ. EYFS_SECTION_NAME
     * holds {{EYFSSubareaTitle}}, and INSTITUTION_NAME holds {{strInstitute}}.
     */
    const val EYFS_SECTION_NAME = "{{EYFSSubareaTitle}}"
    const val FILES_COUNT_PLACE_HOLDER = "{{files_count}}"
    const val FILE_TYPE = "{{fileType}}"
    const val HDLH_AREA_TITLE = "{{HDLHAreaTitle}}"
    const val INSTITUTION_NAME = "{{strInstitute}}"
    const val LIKES_COUNT = "{{likesCount}}"
    const val MEAL_ITEM = "{{mealItem}}"
    const val NAMES_PLACE_HOLDER = "{{strNames}}"
    const val NAME_PLACE_HOLDER = "{{name}}"
    const val OBSERVATIONS_TYPES = "{{observationType}}"
    const val OBSERVATION_SUB_CATEOGRY = "{{observationSubcategory}}"
    const val OBSERVER_NAME = "{{observerName}}"
    const val POST_APPROVED_BY = "{{postApprovedBy}}"
    const val POST_DATE = "{{postDate}}"
    const val POST_TIME = "{{postTime}}"
    const val RECIPIENT_COUNT = "{{recipientCount}}"
    const val RECIPIENT_NAME = "{{recipientName}}"
    const val RECIPIENT_TYPE = "{{recipientType}}"
    const val REMAINING_DAYS_PLACE_HOLDER = "{{remainingDays}}"
    const val SECONDS_COUNT = "{{seconds_count}}"
    const val SELECTED_INSTITUITE = "{{selectedInstitute}}"
    const val TOTAL_COUNT = "{{totalCount}}"
    const val TYPE = "{{type}}"
    /**
     * Filled by the relative-time methods in StringProvider with the count's decimal form.
     */
    const val NUMBER_PLACE_HOLDER = "{{number}}"
    /**
     * Filled by getFileSizeErrorMessage with the size followed by a megabyte suffix.
     */
    const val FILE_SIZE_PLACE_HOLDER = "{{file_size}}"
    const val CLASS_NAME_PLACE_HOLDER = "{{className}}"
    /**
     * This token is separate from INSTITUTION_NAME, so a template containing {{institutionName}}
     * is filled only through this constant.
     */
    const val INSTITUTION_NAME_PLACE_HOLDER = "{{institutionName}}"
    const val TERMS_AND_CONDITIONS = "{{terms_conditions}}"
    const val PRIVACY_POLICY = "{{privacy_policy}}"
    const val LOG_IN = "{{log_in}}"
    const val SWITCH = "{{switch}}"
    const val CHILD_NAME_PLACE_HOLDER = "{{childName}}"
    const val ROLE_PLACE_HOLDER = "{{roleName}}"
    const val CHILD_CONTACT_PLACE_HOLDER = "{{childContactName}}"
    const val DISCARD_CHANGES = "{{discard_changes}}"
    const val COMMENTS_COUNT = "{{commentsCount}}"
    const val TOTAL_CHILDREN_PLACE_HOLDER = "{{totalOfChildren}}"
    const val ASSIGNED_COUNT = "{{assignedCount}}"
    const val TOTAL_KBS = "{{totalKbs}}"
    const val UPLOADED_KBS = "{{uploadedKbs}}"
    const val TOTAL_LINKS = "{{totalLinks}}"
    const val DAY_PLACE_HOLDER = "{{day}}"
    const val OBJECT_PLACE_HOLDER = "{{object}}"
    const val EVENT_CHILDS_COUNT = "{{childrenCount}}"
    const val EVENT_ADULT_COUNT = "{{adultsCount}}"
    const val EVENT_NO_REPLIES_COUNT = "{{noReplies}}"
    const val MODULE_NAME = "{{moduleName}}"
    const val REMAINING_SECONDS = "{{remainingSeconds}}"
    const val AGE_BAND_RANGE = "{{ageBandRange}}"
    const val AGE_FROM = "{{ageFrom}}"
    const val AGE_TO = "{{ageTo}}"
}
