package com.velvenex.misquadinformadores

import android.app.Dialog
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.velvenex.misquadinformadores.modules.fragment.valoracion.InformesArbitralesFragment
import com.xw.repo.BubbleSeekBar

// What a user does on the way to the report, stadiums and help screens, as extensions of AppTest.

/** Starts the app, logs in, accepts "Recordar sesión" and waits for the pending matches. */
fun AppTest.enterApp(user: String = AppTest.USER, pass: String = AppTest.PASS) {
    launch()
    login(user, pass)
    answerRemember(true)
    waitUntil("pending matches") { pendientes()?.adapter?.itemCount ?: 0 > 0 }
}

fun AppTest.pendientes(): RecyclerView? = activity.findViewById(R.id.swipePendientes)

/** Taps the dialog's button labelled [label]. */
fun AppTest.tap(dialog: Dialog, label: String) {
    fun buttons(v: View): List<Button> = when (v) {
        is Button -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        else -> emptyList()
    }
    buttons(dialog.window!!.decorView).first { it.text.toString() == label }.performClick()
    settle(300)
}

/** Row [position] of [list], scrolled into view. */
fun AppTest.row(list: RecyclerView, position: Int): View {
    list.scrollToPosition(position)
    settle(200)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps the pending match whose row shows [text]. */
fun AppTest.tapMatch(text: String) {
    val list = pendientes()!!
    (0 until list.adapter!!.itemCount).asSequence().map { row(list, it) }
        .first { r -> texts(r).any { it.contains(text) } }
        .findViewById<View>(R.id.partidoCardView).performClick()
}

/** Taps the pending match showing [text] and waits for its report. */
fun AppTest.openReport(text: String): RecyclerView {
    tapMatch(text)
    waitUntil("report") { reportList()?.adapter != null }
    settle(300)
    return reportList()!!
}

fun AppTest.reportList(): RecyclerView? =
    (currentFragment() as? InformesArbitralesFragment)?.view?.findViewById(R.id.listaValoresRecyclerView)

/** Presses and releases the slider at [fraction] of its track, as a finger would. */
fun slide(bar: BubbleSeekBar, fraction: Float, vararg actions: Int = intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
    val r = 8 * bar.resources.displayMetrics.density
    val x = bar.paddingLeft + r + fraction * (bar.width - bar.paddingLeft - bar.paddingRight - 2 * r)
    for (action in actions) bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
}
