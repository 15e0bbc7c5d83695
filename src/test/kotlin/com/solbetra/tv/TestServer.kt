// Test helper: starts the stand-in for the app's backend (stubs/server) once per JVM and points the app's hosts at it.
package com.solbetra.tv

import standin.server.StandInServer

object TestServer {
    /**
     * Returns the stand-in's base URL ("http://127.0.0.1:PORT/"). The first call starts it on a free port and sets
     * the System property "solbetra.server" that com.solbetra.tv.network.Hosts reads; later calls (also from other
     * Robolectric sandboxes) return that property.
     */
    fun start(): String = synchronized(System::class.java) {
        System.getProperty("solbetra.server") ?: StandInServer.start(0).also { System.setProperty("solbetra.server", it) }
    }
}
