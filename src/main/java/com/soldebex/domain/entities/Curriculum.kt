/*
 * Holds a curriculum record made of identifying text and four optional program slots. A fluent
 * builder fills those fields, and a set of string type constants sits alongside. Builder calls can
 * be chained in any order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Curriculum(
    val id: String,
    val name: String,
    val code: String,
    val description: String,
    val eyo: CurriculumProgram?,
    val coel: CurriculumProgram?,
    val dm: CurriculumProgram?,
    val bt5: CurriculumProgram?
) {

    /**
     * Each setter stores its value and returns the same builder through apply, so calls chain; any
     * field never set keeps its default when build runs.
     */
    class Builder : IBuilder<Curriculum> {

        private var id: String = ""
        private var name: String = ""
        private var code: String = ""
        private var description: String = ""
        /**
         * The program slots start as null, so a curriculum built without them simply has no
         * programs there.
         */
        private var eyo: CurriculumProgram? = null
        private var coel: CurriculumProgram? = null
        private var dm: CurriculumProgram? = null
        private var bt5: CurriculumProgram? = null

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun code(code: String) = apply { this.code = code }
        fun description(description: String) = apply { this.description = description }
        fun eyo(eyo: CurriculumProgram?) = apply { this.eyo = eyo }
        fun coel(coel: CurriculumProgram?) = apply { this.coel = coel }
        fun dm(dm: CurriculumProgram?) = apply { this.dm = dm }
        fun bt5(bt5: CurriculumProgram?) = apply { this.bt5 = bt5 }

        /**
         * The fields are passed positionally, so the argument order must follow the constructor's
         * declaration order.
         */
        override fun build() = Curriculum(id, name, code, description, eyo, coel, dm, bt5)
    }

    /**
     * These string keys are grouped under TYPE; nothing in this class links them to the four
     * program fields.
     */
    object TYPE {
        const val EYO = "eyo_system"
        const val LPFO = "lpfo_system"
        const val HDLH = "hdlh_system"
        const val EYFS = "eyfs_2021_system"
        const val ECEC = "ecec_system"
        const val ELDA = "elda_system"
        const val FPKG = "fpkg_system"
        const val ELECT = "elect_system"
    }
}
