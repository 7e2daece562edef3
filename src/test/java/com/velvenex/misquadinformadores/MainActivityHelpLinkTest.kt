/*
 * Tests two MainActivity branches: the help icon on an open report, and a notification text passed
 * as the url extra that is not a link.
 */
package com.velvenex.misquadinformadores

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.velvenex.misquadinformadores.modules.customviews.HelpValoracion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MainActivity's help and notification link branches. */
class MainActivityHelpLinkTest : AppTest() {

    @Test
    fun helpOnTheReportIsTheRatingHelp() {
        enterApp()
        openReport("Puerto Alto")                                  // match 102
        activity.findViewById<View>(R.id.iconHelp).performClick()
        val holder = activity.findViewById<ViewGroup>(R.id.holder)
        // single() fails if the holder has no HelpValoracion child or has more than one.
        val help = (0 until holder.childCount).map { holder.getChildAt(it) }.filterIsInstance<HelpValoracion>().single()
        assertEquals(activity.getString(R.string.valoracion), help.titulo.text.toString())
    }

    @Test
    fun aTextThatIsNoLinkOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        // The url extra holds plain text, which is shown in a dialog.
        launch(Intent(app, MainActivity::class.java).putExtra("url", "Nueva jornada publicada"))
        settle(500)
        val dialog = dialogWith("Nueva jornada publicada")!!
        dialog.findViewById<View>(R.id.btnAppMovil).performClick()
        // Its button starts no activity and only closes the dialog.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(false, dialog.isShowing)
    }
}
