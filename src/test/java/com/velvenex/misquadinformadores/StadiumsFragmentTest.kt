/*
 * Checks the stadiums screen, reached through the menu icon and its diagonal panel. The cases are
 * switching stadium in the picker, a missing stored token, and an account with no beach matches.
 * openStadiums waits fixed times rather than polling, so each assertion needs the answers to
 * arrive within those waits.
 */
package com.velvenex.misquadinformadores

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.velvenex.misquadinformadores.modules.fragment.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The stadiums screen's branches. */
class StadiumsFragmentTest : AppTest() {

    private fun openStadiums() {
        activity.findViewById<View>(R.id.iconMenu).performClick()
        settle(300)
        activity.findViewById<View>(R.id.diagonalLayout).performClick()
        settle(1000)
    }

    @Test
    fun pickingAnotherStadiumShowsItsMatches() {
        enterApp()
        openStadiums()
        val picker = activity.findViewById<DiscreteScrollView>(R.id.picker)
        // Tapping the second stadium's name must reload the results, leaving only match 204.
        picker.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.textNombreCampo).performClick()
        settle(1500)
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        assertEquals(1, results.adapter!!.itemCount)                  // match 204 only
        assertEquals(true, texts(row(results, 0)).any { it.contains("Bahía Handball") })
    }

    @Test
    fun noStoredTokenGoesToLogin() {
        remember()
        launch()
        // The token is removed after launch, so only the stadiums request meets it missing. That
        // request must lead back to LoginFragment.
        prefs().edit().remove("Token").commit()
        openStadiums()
        assertTrue(currentFragment() is LoginFragment)
    }

    @Test
    fun noBeachMatchesShowsContentOut() {
        // This second account has no beach matches, so contentOut is expected to be visible.
        enterApp("informador2@federacion.example", "playa2026")
        openStadiums()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contentOut).visibility)
    }
}
