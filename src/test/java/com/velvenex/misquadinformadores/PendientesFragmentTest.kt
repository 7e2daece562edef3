/*
 * Tests the pending-matches list in four cases: an empty answer, leaving before the fetch, an
 * expired session and a connection failure. The fragment sets a new adapter on each answer, so
 * stepUntil runs one looper task per check and sees every adapter before the next one replaces it.
 */
package com.velvenex.misquadinformadores

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.velvenex.misquadinformadores.modules.fragment.LoginFragment
import com.velvenex.misquadinformadores.modules.fragment.MenuFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** PendientesFragment's empty answers and errors. */
class PendientesFragmentTest : AppTest() {

    /** Like waitUntil, but runs the main looper one task at a time, so no answer goes unseen. */
    private fun stepUntil(what: String, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timeout waiting for $what")
            // A zero next-task time means nothing is queued, so it sleeps while the server's
            // answer travels; otherwise it runs exactly one task.
            if (looper.nextScheduledTaskTime.isZero) Thread.sleep(5) else looper.runOneTask()
        }
    }

    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun emptyAnswerIsAskedTwiceMoreThenContentOut() {
        val informant = server.data().getAsJsonArray("informadores")[0].asJsonObject
        // Both match lists of the first informant are emptied and kept so they can be restored.
        val saved = listOf("partidos", "partidos_playa").associateWith { informant.remove(it) }
        saved.keys.forEach { informant.add(it, JsonArray()) }
        try {
            launch()
            login()
            answerRemember(yes = false)
            val list = activity.findViewById<RecyclerView>(R.id.swipePendientes)
            // Every answer sets a new adapter: note the rows, contentOut and the loader after each.
            val answers = mutableListOf<String>()
            // Compared by identity, so each new adapter is recorded once.
            var last: Any? = null
            stepUntil("contentOut") {
                list.adapter?.takeIf { it !== last }?.let {
                    last = it
                    answers += "${it.itemCount} ${shown(R.id.contentOut)} ${shown(R.id.viewCargando)}"
                }
                shown(R.id.contentOut)
            }
            // The first two empty answers keep the loader up and contentOut hidden; the third
            // shows contentOut and hides the loader.
            assertEquals(listOf("0 false true", "0 false true", "0 true false"), answers)
        } finally {
            // The shared server data is restored for later tests.
            saved.forEach { (k, v) -> informant.add(k, v) }
        }
    }

    @Test
    fun leavingBeforeTheDelayedFetchCancelsIt() {
        // With this token the fetch would end at login, as the next test shows.
        remember(token = "caducado")
        launch()
        activity.findViewById<View>(R.id.iconMenu).performClick()
        settle(1000)
        // Still on the menu after a second, so leaving cancelled the delayed fetch.
        assertTrue(currentFragment() is MenuFragment)
    }

    @Test
    fun expiredSessionWarnsAndGoesToLogin() {
        remember(token = "caducado")
        launch()
        waitUntil("login") { currentFragment() is LoginFragment }
        // An expired session shows the error_sesion toast as well as going back to login.
        assertEquals(str(R.string.error_sesion), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun otherErrorOffersReload() {
        remember(token = "caducado")
        // A remembered session with the server unreachable makes the fetch fail to connect, which
        // offers a reload.
        serverDown()
        try {
            launch()
            waitUntil("retry dialog") { dialogWith(str(R.string.error_conectividad)) != null }
        } finally {
            server.useAsProxy()
        }
    }
}
