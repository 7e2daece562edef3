/*
 * Covers launch, the version check, choosing a federation, login, the pending matches, logout and
 * back, with each test starting the app afresh through AppTest. Several tests read or edit
 * server.data(), the JSON behind the services' answers, and an edit is undone in finally. Session
 * state is checked in shared preferences through prefs().
 */
package com.velvenex.misquadinformadores

import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.modules.adapter.PendientesAdapter
import com.velvenex.misquadinformadores.modules.fragment.LoginFragment
import com.velvenex.misquadinformadores.modules.fragment.valoracion.InformesArbitralesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** One test per job, each from the app's start. */
class StartAndLoginFlowTest : AppTest() {

    @Test
    fun startShowsLogin() {
        launch()
        assertTrue(RuntimeEnvironment.getApplication() is Aplicacion)
        assertTrue(currentFragment() is LoginFragment)
    }

    @Test
    fun newerListedVersionShowsUpdateDialog() {
        // Raising minVersionName to 1.1 for this package must bring up the update dialog. The
        // dialog is found by the app name text and by the onShowUpdateDialog log line.
        val entry = server.data().getAsJsonObject("versiones").getAsJsonObject(PKG)
        entry.addProperty("minVersionName", "1.1")
        try {
            launch()
            waitUntil("update dialog") {
                shownDialogs().any { texts(it.window!!.decorView).contains(str(R.string.app_name)) }
            }
            assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg == "onShowUpdateDialog" })
        } finally {
            // Puts back 1.0 so that other tests reading the same data do not see the change.
            entry.addProperty("minVersionName", "1.0")
        }
    }

    @Test
    fun federationsFillSpinnerAndPickTheUrl() {
        launch()
        waitUntil("federations") { activity.findViewById<Spinner>(R.id.spiDeporte).adapter != null }
        val spinner = activity.findViewById<Spinner>(R.id.spiDeporte)
        val federations = server.data().getAsJsonArray("federaciones").map { it.asJsonObject }
        // The spinner's entries must match the federations' names, in the order the data lists
        // them.
        assertEquals(federations.map { it["nombre"].asString },
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        spinner.setSelection(1)
        val url = federations[1]["url_conexion"].asString
        // Choosing the second federation must set ConstantHelper.RFEBM_BASE_URL to its
        // url_conexion. The test polls for this rather than checking at once.
        waitUntil("second federation") { ConstantHelper.RFEBM_BASE_URL == url }
    }

    @Test
    fun rightLoginRemembersTheSession() {
        launch()
        login()
        answerRemember(yes = true)
        // After accepting the session prompt, the preferences must hold Remember, user id 12 and a
        // non-empty token, and no Pass key.
        assertTrue(prefs().getBoolean("Remember", false))
        assertEquals(12L, prefs().getLong("Id", 0))
        assertTrue(!prefs().getString("Token", null).isNullOrEmpty())
        assertTrue(!prefs().contains("Pass"))
    }

    @Test
    fun pendingMatchesSortedAndOpenTheReport() {
        launch()
        login()
        answerRemember(yes = false)
        val list = activity.findViewById<RecyclerView>(R.id.swipePendientes)
        waitUntil("8 matches") { (list.adapter?.itemCount ?: 0) == 8 }
        val adapter = list.adapter as PendientesAdapter
        // Rows are bound on fresh holders rather than read from the screen, so all eight can be
        // checked without scrolling.
        val rows = (0 until 8).map { i ->
            adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView
        }
        fun col(id: Int) = rows.map { it.findViewById<TextView>(id).text.toString() }
        // Dates are expected day-first and sorted earliest first, running into the next year.
        assertEquals(listOf("12/12/2026 11:00", "12/12/2026 12:30", "13/12/2026 18:00", "19/12/2026 10:00",
            "19/12/2026 18:00", "20/12/2026 12:30", "27/12/2026 11:00", "09/01/2027 19:00"), col(R.id.dateTextView))
        // 201 (beach, sets 21-15 18-21 15-10), 202 (beach, third set not played), 104 (indoor), 101 (no score)
        assertEquals(listOf("2 : 1", "2 : 0", "27 : 24", "0 : 0", "-- : --"), col(R.id.resultsTextView).take(5))

        waitUntil("rows laid out") { list.childCount > 0 }
        // The first row on screen is the earliest match, so opening it must set matchSelected to
        // 201.
        list.getChildAt(0).findViewById<android.view.View>(R.id.partidoCardView).performClick()
        waitUntil("report") { currentFragment() is InformesArbitralesFragment }
        assertEquals(201L, RestHelper.getInstance().matchSelected!!.id)
    }

    @Test
    fun logOutForgetsTheSession() {
        remember()
        launch()
        // A remembered session opens past the login. Logging out must return to LoginFragment and
        // store Remember as false.
        activity.findViewById<android.view.View>(R.id.iconLogOut).performClick()
        waitUntil("login") { currentFragment() is LoginFragment }
        assertEquals(false, prefs().getBoolean("Remember", true))
    }

    @Test
    fun backOnLoginMovesTaskToBack() {
        launch()
        activity.onBackPressed()
        // Back on the login screen must move the task to the background and leave LoginFragment in
        // place.
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertTrue(currentFragment() is LoginFragment)
    }

    companion object {
        /**
         * The package name is the key of this app's entry under versiones in the data.
         */
        const val PKG = "com.velvenex.misquadinformadores"
    }
}
