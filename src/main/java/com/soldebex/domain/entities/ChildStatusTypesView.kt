/*
 * Groups integer codes for child status kinds, toilet subtypes and mood subtypes as compile-time
 * constants inside nested objects and the companion object.
 */
package com.soldebex.domain.entities

class ChildStatusTypesView {

    object TOILET_TYPE {
        const val WET = 0
        const val DRY = 1
        const val BM = 2
        const val UNKNOWN = -1
    }

    object MOOD_TYPE {
        const val HAPPY = 0
        const val CONTENT = 1
        const val FUSSY = 2
        const val SLEEPY = 3
    }

    /**
     * Values are not declared in numeric order: bus and trip codes take 13 to 16, DIAPER 17,
     * meetings 18 and 19, moods 20 to 24 and BUS 1, so a new code must avoid every value already
     * used.
     */
    companion object {
        const val CHECK_IN_OUT = 0
        const val TRIP = 2
        const val MEAL = 3
        const val SLEEP = 4
        const val WAKE_UP = 5
        const val SICK = 6
        const val VACATION = 7
        const val TOILET = 8
        const val OUCH = 9
        const val HAS_CHILD_SICK = 10
        const val CHECK_IN = 11
        const val CHECK_OUT = 12
        const val DIAPER = 17


        const val MOOD = 24
        /**
         * Each of these equals the matching MOOD_TYPE value plus 20, e.g. FUSSY 2 becomes
         * MOOD_FUSSY 22.
         */
        const val MOOD_HAPPY = 20
        const val MOOD_CONTENT = 21
        const val MOOD_FUSSY = 22
        const val MOOD_SLEEPY = 23

        const val ON_BUS = 13
        const val OFF_BUS = 14
        const val ON_TRIP = 15
        const val OFF_TRIP = 16

        const val ON_MEETING = 18
        const val OFF_MEETING = 19

        const val BUS = 1
        const val UNKNOWN = -1
    }
}
