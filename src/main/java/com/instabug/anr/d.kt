/*
 * Keeps one thread object of type e running only while f().a() is true and an activity is started,
 * and calls i.a().start() when the cache reports stored records. SDK core events and the context
 * callbacks drive it: feature events re-run g(), a network activation runs m() on an IO task, and
 * a(anr) stores a record before starting i.a(). The field a is the shared state: k() creates it,
 * b() interrupts and clears it, and c() only clears it.
 */
package com.instabug.anr

import android.content.Context
import com.instabug.anr.network.i
import com.instabug.commons.g
import com.instabug.library.Instabug
import com.instabug.library.core.InstabugCore
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent
import com.instabug.library.util.threading.PoolProvider

class d : g, a_2 {

    private var a: e? = null
    private val b_2 = lazy { b.a() }
    private val c_2 = lazy { c.a() }

    // The ANR thread is started only once, while ANR reporting is enabled and an activity is started.
    private fun d(): Boolean = a == null && i() && h()

    private fun e(): com.instabug.commons.configurations.a_2 = b_2.value

    private fun f(): com.instabug.anr.configuration.c = c_2.value

    /**
     * Turning the setting off interrupts and drops the thread. Turning it on goes through k(), so
     * a thread that is already running is not replaced.
     */
    private fun g() {
        if (i()) {
            k()
        } else {
            a?.interrupt()
            a = null
        }
    }

    private fun h(): Boolean = InstabugCore.getStartedActivitiesCount() > 0

    private fun i(): Boolean = f().a()

    private fun j() {
        if (Instabug.isEnabled()) {
            val anrModel = com.instabug.anr.model.a_2()
            val anrDelegate = com.instabug.anr.f()

            // The reference is stored before start(), so a later k() call sees it is set and
            // skips.
            com.instabug.anr.e(this, anrModel, anrDelegate).also { a = it }.start()
        }
    }

    override fun a() { k() }

    override fun b() {
        a?.interrupt()
        a = null
    }

    override fun a(sdkCoreEvent: SDKCoreEvent) {
        when (sdkCoreEvent.type) {
            "network" -> if (sdkCoreEvent.value == "activated") l()
            "features" -> g()
            "featuresFetched" -> PoolProvider.postIOTask {
                e().a(sdkCoreEvent.value)
                g()
            }
        }
    }

    private fun k() {
        if (d()) j()
    }

    override fun c() {
        a = null
    }

    private fun l() {
        if (f().a()) {
            PoolProvider.postIOTask { m() }
        }
    }

    private fun m() {
        com.instabug.crash.utils.a_2.a()
        if (com.instabug.anr.cache.a_2.b() > 0) i.a().start()
    }

    private fun n() {
        if (i() && com.instabug.anr.cache.a_2.b() > 0) i.a().start()
    }

    override fun a(context: Context) {
        PoolProvider.postIOTask { n() }
    }

    override fun b(context: Context) {
        e().a()
    }

    override fun a(anr: com.instabug.anr.model.b) {
        anr.a(1)
        com.instabug.anr.cache.a_2.a(anr)
        i.a().start()
    }
}
