/*
 * Runs the app end to end through AppTest and the UserSteps extensions. Each test launches or
 * enters the app and acts through clicks, spinner selections, slider touches and dialog buttons.
 * It waits with settle and waitUntil for answers that arrive later, then asserts on views, the
 * current fragment, started intents or shared preferences. The report test sends a rating, then
 * reopens the same report to check that the values come back read-only. The other tests cover the
 * menu's beach stadiums screen, the help overlays, the notification url extra and token
 * registration by the push service.
 */
package com.velvenex.misquadinformadores

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvenex.misquadinformadores.model.firebase.FirebaseIdService
import com.velvenex.misquadinformadores.model.pojos.Valores
import com.velvenex.misquadinformadores.modules.customviews.HelpPendientes
import com.velvenex.misquadinformadores.modules.customviews.HelpValoracion
import com.velvenex.misquadinformadores.modules.fragment.MenuFragment
import com.xw.repo.BubbleSeekBar
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * One test per job past the login (report, stadiums, help, notification link, push token), from
 * the app's start as a user goes.
 */
class ReportAndMenuFlowTest : AppTest() {

    @Test
    fun rateRefereeAndSend() {
        enterApp()
        var list = openReport("Costa Azul")                       // match 101, referees 7 and 8
        // Row 0 is the category header. Rows 1, 4 and 9 are the list, slider and text inputs used
        // below, so these positions follow the order of the report's parameters.
        assertEquals("TÉCNICA ARBITRAL", texts(row(list, 0)).first())
        row(list, 1).findViewById<Spinner>(R.id.listadoSpinner).setSelection(2)   // "Bien"
        settle(200)
        slide(row(list, 4).findViewById(R.id.sliderValores), 0.7f)                // 7 of 0..10
        row(list, 9).findViewById<EditText>(R.id.editTextValoracion).setText("Buen arbitraje")
        settle(200)
        activity.findViewById<View>(R.id.enviarInformeTextView).performClick()
        // Sending shows two dialogs in turn, the Duplicar valoración choice and then a summary
        // naming the referee. Each dialog is found by its text, and the !! fails the test if it
        // never appears.
        tap(dialogWith("Duplicar valoración")!!, "Individual")
        tap(dialogWith("Resumen del informe de Lucía Fernández Ortega")!!, "Enviar")
        // The send finishes later, so the test polls for the confirmation dialog instead of
        // expecting it right after the tap.
        waitUntil("sent") { dialogWith("Valoración enviada correctamente") != null }
        tap(dialogWith("Valoración enviada correctamente")!!, "Aceptar")

        // The server kept them: the report, opened again, shows referee 1 rated and read-only.
        activity.onBackPressed()
        // Settling after back lets the pending-matches list return before openReport searches its
        // rows.
        settle(500)
        list = openReport("Costa Azul")
        // With the referee rated, the send button is expected GONE, and every input must hold what
        // was sent: the spinner on Bien, the slider at 7 and the typed text.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.enviarInformeTextView).visibility)
        assertEquals("Bien", (row(list, 1).findViewById<Spinner>(R.id.listadoSpinner).selectedItem as Valores).nombreValor)
        assertEquals(7, row(list, 4).findViewById<BubbleSeekBar>(R.id.sliderValores).progress)
        assertEquals("Buen arbitraje", row(list, 9).findViewById<EditText>(R.id.editTextValoracion).text.toString())
    }

    @Test
    fun menuOpensBeachStadiums() {
        enterApp()
        // The menu icon must bring up MenuFragment. Its diagonalLayout then leads to the screen
        // with the stadium picker and the results list.
        activity.findViewById<View>(R.id.iconMenu).performClick()
        settle(300)
        assertTrue(currentFragment() is MenuFragment)
        activity.findViewById<View>(R.id.diagonalLayout).performClick()
        waitUntil("stadiums") { activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)?.adapter != null }
        settle(500)
        val picker = activity.findViewById<DiscreteScrollView>(R.id.picker)
        // The test expects two stadiums, with the first one named Playa De Levante and holding
        // three results.
        assertEquals(2, picker.adapter!!.itemCount)
        assertEquals("Playa De Levante", texts(picker.findViewHolderForAdapterPosition(0)!!.itemView).single().trim())
        val results = activity.findViewById<RecyclerView>(R.id.resultsRecyclerView)
        assertEquals(3, results.adapter!!.itemCount)
        val first = row(results, 0)                                  // match 201: 21-15, 18-21, 15-10
        // The totals 2 and 1 follow from the sets: the local team won the first and third, the
        // visitor the second. The local winner marker is therefore amber.
        assertEquals(listOf("21", "18", "15", "2", "1"), listOf(R.id.set1Local, R.id.set2Local, R.id.set3Local,
            R.id.setLocalResult, R.id.setVisResult).map { first.findViewById<TextView>(it).text.toString() })
        assertEquals(activity.getColor(R.color.amber_600),
            (first.findViewById<View>(R.id.viewWinnerLocal).background as ColorDrawable).color)
        // Tapping a beach result must open the report screen, detected by the report list getting
        // an adapter.
        first.findViewById<View>(R.id.contentAllPlaya).performClick()
        waitUntil("report") { reportList()?.adapter != null }
    }

    @Test
    fun helpOnPendingMatches() {
        enterApp()
        // The help overlay is added as a child of holder, so the test finds the single
        // HelpPendientes there. Tapping its panel must remove it again, which indexOfChild shows
        // as -1.
        val holder = activity.findViewById<ViewGroup>(R.id.holder)
        activity.findViewById<View>(R.id.iconHelp).performClick()
        val help = (0 until holder.childCount).map { holder.getChildAt(it) }.filterIsInstance<HelpPendientes>().single()
        assertEquals(activity.getString(R.string.partidos_pendientes), help.titulo.text.toString())
        help.findViewById<View>(R.id.help_panel_container).performClick()
        assertEquals(-1, holder.indexOfChild(help))
    }

    @Test
    fun helpOverlaysFillThemselvesWhereverPlaced() {
        launch()
        // Both overlays are measured at 480x800 and laid out with a top of 56. Their first child
        // must sit at 0,0 to 480,800, so its bounds are relative to the overlay whatever offset
        // the overlay gets.
        for (help in listOf(HelpPendientes(activity), HelpValoracion(activity))) {
            help.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            help.layout(0, 56, 480, 856)
            val panel = help.getChildAt(0)
            assertEquals(listOf(0, 0, 480, 800), listOf(panel.left, panel.top, panel.right, panel.bottom))
        }
    }

    @Test
    fun notificationLinkOpens() {
        val app: Context = RuntimeEnvironment.getApplication()
        // With a url extra, MainActivity is expected to show a dialog quoting the url. Its
        // btnAppMovil must start an ACTION_VIEW intent for the same Uri.
        launch(Intent(app, MainActivity::class.java).putExtra("url", "http://example.org/x"))
        settle(500)
        val dialog = dialogWith("http://example.org/x")!!
        dialog.findViewById<View>(R.id.btnAppMovil).performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("http://example.org/x"), started.data)
    }

    @Test
    fun pushTokenIsRegistered() {
        // The service is created on its own, with no activity. After onNewToken, registroIspot
        // must become false in the package-named preferences. getBoolean defaults to true, so a
        // missing key also keeps the wait going.
        val service = Robolectric.buildService(FirebaseIdService::class.java).create().get()
        val prefs = service.getSharedPreferences(service.packageName, Context.MODE_PRIVATE)
        service.onNewToken("tok")
        waitUntil("token registered") { !prefs.getBoolean("registroIspot", true) }
    }
}
