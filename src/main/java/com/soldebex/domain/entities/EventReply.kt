/*
 * Holds one person's immutable reply to an event: whether they attend, a note, and counts of extra
 * children and extra adults. The Builder collects values in mutable fields, and build() passes
 * them in constructor order to a new instance. TestBuilder supplies two fixed samples, one
 * attending and one not.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every property has a default, so EventReply() gives an empty, non-attending reply with zero
 * extras. Because all properties are val, a changed reply must come from the generated copy(...).
 */
data class EventReply(val id:String = "",
                      val name:String = "",
                      val attending: Boolean = false,
                      val note:String = "",
                      val extraChildrenCount:Int = 0,
                      val extraAdultsCount:Int = 0) {

    /**
     * The builder's defaults match the constructor's defaults, so build() on a fresh builder
     * equals EventReply(). Each setter returns this builder for chaining.
     */
    class Builder: IBuilder<EventReply>{
        private var id:String = ""
        private var name:String = ""
        private var attending:Boolean = false
        private var note:String = ""
        private var extraChildrenCount:Int = 0
        private var extraAdultsCount:Int = 0

        fun id(id:String):Builder{
            this.id = id
            return this
        }

        fun name(name:String):Builder{
            this.name = name
            return this
        }

        fun attending(attending:Boolean):Builder{
            this.attending = attending
            return this
        }

        fun note(note:String):Builder{
            this.note = note
            return this
        }

        fun extraChildrenCount(extraChildrenCount:Int):Builder{
            this.extraChildrenCount = extraChildrenCount
            return this
        }

        fun extraAdultsCount(extraAdultsCount:Int):Builder{
            this.extraAdultsCount = extraAdultsCount
            return this
        }

        /**
         * The six values go in by position, so a change to the constructor's parameter order must
         * be made here as well.
         */
        override fun build(): EventReply {
            return EventReply(id, name, attending, note, extraChildrenCount, extraAdultsCount)
        }
    }

    class TestBuilder{

        companion object{

            /**
             * Attending sample with id "1", 12 extra adults and 12 extra children.
             */
            fun buildNormaEventReply(): EventReply {
                return Builder()
                        .id("1")
                        .name("Karlie")
                        .attending(true)
                        .extraAdultsCount(12)
                        .extraChildrenCount(12)
                        .note("Just a dummy note")
                        .build()
            }

            fun buildNormalNotAttendingReply(): EventReply {
                return Builder()
                        .id("2")
                        .name("Hannah")
                        .attending(false)
                        .extraAdultsCount(10)
                        .extraChildrenCount(11)
                        .note("Another just a dummy note")
                        .build()
            }

            /**
             * The attending reply comes first and the non-attending one second.
             */
            fun buildList():List<EventReply>{
                return listOf(buildNormaEventReply(),buildNormalNotAttendingReply())
            }

        }
    }

}
