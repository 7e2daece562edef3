/*
 * Checks when FirebaseIdService sends a new push token and how often it retries. A ProxySelector
 * installed per test counts requests to the host it checks and routes every http request to a
 * chosen port: either the test server or a closed port that makes requests fail. The original
 * selector is restored after each test.
 */
package com.velvenex.misquadinformadores

import android.content.Context
import com.velvenex.misquadinformadores.model.firebase.FirebaseIdService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI

/** When the push token is sent to ISpot adduser, and how often. */
class FirebaseIdServiceTest : AppTest() {

    /**
     * Read when the test instance is built, before counting replaces it.
     */
    private val original: ProxySelector? = ProxySelector.getDefault()

    /** Counts the app's requests to ISpot (one proxy choice per request), sending them to [port]. */
    private class IspotCounter(val port: Int) : ProxySelector() {
        @Volatile var count = 0
        override fun select(uri: URI): List<Proxy> {
            // https requests go direct and are not counted.
            if (uri.scheme != "http") return listOf(Proxy.NO_PROXY)
            if (uri.host == "www.ispot.es") count++
            return listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port)))
        }
        // Failures are ignored here, so the failing test only looks at the count.
        override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
    }

    private fun counting(port: Int) = IspotCounter(port).also { ProxySelector.setDefault(it) }

    @After
    fun restoreProxySelector() = ProxySelector.setDefault(original)

    private fun service() = Robolectric.buildService(FirebaseIdService::class.java).create().get()

    @Test
    fun alreadyRegisteredSendsNothing() {
        val counter = counting(server.port())
        val service = service()
        // A stored registroIspot key, even with value false, is expected to stop any request.
        service.getSharedPreferences(service.packageName, Context.MODE_PRIVATE).edit().putBoolean("registroIspot", false).commit()
        service.onNewToken("tok")
        settle(1000)
        assertEquals(0, counter.count)
    }

    @Test
    fun failureIsRetriedThreeTimesThenStops() {
        // Taking the port of a socket that has been opened and closed means connections to it are
        // refused.
        val closed = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).run { close(); localPort }
        val counter = counting(closed)
        val service = service()
        service.onNewToken("tok")
        // Four means the first attempt plus three retries.
        waitUntil("retries") { counter.count >= 4 }
        // The extra 1.5 s shows that no fifth attempt follows.
        settle(1500)
        assertEquals(4, counter.count)
        // After every attempt has failed, nothing is saved as registered.
        assertFalse(service.getSharedPreferences(service.packageName, Context.MODE_PRIVATE).contains("registroIspot"))
    }
}
