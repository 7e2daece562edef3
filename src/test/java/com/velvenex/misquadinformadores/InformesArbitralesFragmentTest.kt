/*
 * Drives the report screen against the test server: a send refused while a required rating is
 * missing, switching referee by tapping the small photo, and an expired token sending the user
 * back to login.
 */
package com.velvenex.misquadinformadores

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.velvenex.misquadinformadores.modules.fragment.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The report screen's branches. */
class InformesArbitralesFragmentTest : AppTest() {

    @Test
    fun sendWithRequiredParameterMissingIsRefused() {
        enterApp()
        val list = openReport("Las Dunas")                         // match 103, nothing rated
        // Only the text row at position 9 is filled, so the required parameters stay unrated.
        row(list, 9).findViewById<EditText>(R.id.editTextValoracion).setText("Sin incidencias")
        activity.findViewById<View>(R.id.enviarInformeTextView).performClick()
        settle(300)
        // The refusal is the error_informe dialog, and the duplicate-rating dialog must not show
        // up instead.
        assertNotNull(dialogWith(activity.getString(R.string.error_informe)))
        assertEquals(null, dialogWith(activity.getString(R.string.duplicar_valoracion)))
    }

    @Test
    fun tappingTheSmallPhotoShowsTheOtherReferee() {
        enterApp()
        val list = openReport("Las Dunas")
        val comment = row(list, 9).findViewById<EditText>(R.id.editTextValoracion)
        comment.setText("Solo del árbitro 1")
        settle(200)
        activity.findViewById<View>(R.id.visitanteImageView).performClick()
        // At 500 ms into the 1 s animation, the field still shows referee 1's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Solo del árbitro 1", comment.text.toString())   // during the 1 s animation
        // After 1.1 s in all, the animation has ended and the rows belong to referee 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Referee 2 has rated nothing: his comment field is empty.
        assertEquals("", row(list, 9).findViewById<EditText>(R.id.editTextValoracion).text.toString())
    }

    @Test
    fun expiredSessionGoesBackToLogin() {
        enterApp()
        // The test server rejects this token, so the next match request answers with an expired
        // session.
        activity.getSquadPref().edit().putString("Token", "caducado").commit()
        tapMatch("Las Dunas")
        waitUntil("session dialog") { dialogWith(activity.getString(R.string.not_session)) != null }
        tap(dialogWith(activity.getString(R.string.not_session))!!, "Aceptar")
        settle(300)
        assertTrue(currentFragment() is LoginFragment)
    }
}
