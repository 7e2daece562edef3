/*
 * Tests MainActivity's start routing, its handling of a failed version check, and what back does
 * on the menu and elsewhere. A remembered session comes either from answering the login dialog or
 * from remember() writing the preferences directly.
 */
package com.velvenex.misquadinformadores

import android.os.Looper
import android.view.View
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.modules.fragment.LoginFragment
import com.velvenex.misquadinformadores.modules.fragment.MenuFragment
import com.velvenex.misquadinformadores.modules.fragment.PendientesFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** MainActivity's routing, version check listener and back rules. */
class MainActivityTest : AppTest() {

    /** Log in with "Remember", then start again as the next process would: default (https) federation URL. */
    @Test
    fun rememberedSessionStartsOnPendingMatches() {
        launch()
        login()
        answerRemember(yes = true)
        // Eight is the number of pending matches the test server's data gives this informant.
        waitUntil("8 matches") { (pendientes()?.adapter?.itemCount ?: 0) == 8 }
        // @Before runs once per test, so the end of the process and freshProcess's reset are
        // repeated here by hand.
        controller.pause().stop().destroy()
        RestHelper.resetInstance()
        ConstantHelper.RFEBM_BASE_URL = "https://balonmano.isquad.es/ws/"
        launch()
        // With the session remembered, the app skips login and opens pending matches directly.
        assertTrue(currentFragment() is PendientesFragment)
        waitUntil("8 matches again") { (pendientes()?.adapter?.itemCount ?: 0) == 8 }
    }

    @Test
    fun failedVersionCheckShowsNoDialog() {
        val versions = server.data().getAsJsonObject("versiones")
        // Removing this package's entry makes the version request fail.
        val entry = versions.remove(StartAndLoginFlowTest.PKG)
        try {
            launch()
            // MainActivity logs "onError" when the version check fails.
            waitUntil("onError") { ShadowLog.getLogsForTag("MainActivity").any { it.msg == "onError" } }
            assertTrue(shownDialogs().none { texts(it.window!!.decorView).contains(str(R.string.app_name)) })
        } finally {
            // The server's data is shared by every test in the class, so the entry is put back
            // even if the test fails.
            versions.add(StartAndLoginFlowTest.PKG, entry)
        }
    }

    private fun openMenu() {
        activity.findViewById<View>(R.id.iconMenu).performClick()
        // Runs the queued fragment transaction before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(currentFragment() is MenuFragment)
    }

    @Test
    fun backOnMenuWithRememberMovesTaskToBack() {
        // A remembered session makes back on the menu move the task to the background instead of
        // leaving.
        remember()
        launch()
        openMenu()
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun backOnMenuWithoutRememberGoesToLogin() {
        launch()
        openMenu()
        activity.onBackPressed()
        waitUntil("login") { currentFragment() is LoginFragment }
        assertFalse(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun backElsewherePopsTheBackStack() {
        launch()
        login()
        // Answering no leaves Remember unset, so back from pending matches pops to login.
        answerRemember(yes = false)
        activity.onBackPressed()
        waitUntil("login") { currentFragment() is LoginFragment }
        assertFalse(shadowOf(activity).isTaskMovedToBack)
    }
}
