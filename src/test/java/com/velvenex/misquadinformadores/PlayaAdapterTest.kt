/*
 * Drives PlayaAdapter directly with one-match lists. Each test builds Match objects with six set
 * scores, creates a holder on a bare FrameLayout and binds it. It then reads the row's texts, the
 * typeface and colour of its texts, and the background colour of the two winner markers. In these
 * fixtures "-1" marks a set with no score, and the tests check how such a set feeds the set totals
 * and the winner mark. Further tests bind two matches into one holder in turn, and read
 * getHeaderId across a list of categories.
 */
package com.velvenex.misquadinformadores

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.velvenex.misquadinformadores.model.pojos.Match
import com.velvenex.misquadinformadores.modules.adapter.PlayaAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Beach rows: set scores, the winner's mark and the category headers. */
@RunWith(RobolectricTestRunner::class)
class PlayaAdapterTest {

    /**
     * A real Activity built by Robolectric supplies the context, resources and colours that both
     * the adapter and the assertions use.
     */
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Sets are given as local1, visitante1, local2, visitante2, local3, visitante3. All six are
     * needed, because sets[5] is read and a shorter vararg throws. Date and team names are fixed
     * because no test checks them.
     */
    private fun match(categoria: String, vararg sets: String) = Match().apply {
        this.categoria = categoria
        fecha = "2026-12-12 11:00:00"; local = "Arena Levante"; visitante = "Playa Sur"
        resultado_local = sets[0]; resultado_visitante = sets[1]
        resultado_local2 = sets[2]; resultado_visitante2 = sets[3]
        resultado_local3 = sets[4]; resultado_visitante3 = sets[5]
    }

    /**
     * Creates a fresh holder with view type 0 and binds position 0, so each call gives a row that
     * has never shown another match.
     */
    private fun row(m: Match): View {
        val adapter = PlayaAdapter(act, listOf(m))
        return adapter.onCreateViewHolder(FrameLayout(act), 0).also { adapter.onBindViewHolder(it, 0) }.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The cast to ColorDrawable throws ClassCastException if the marker's background is any other
     * kind of drawable.
     */
    private fun View.mark(id: Int) = (findViewById<View>(id).background as ColorDrawable).color

    @Test
    fun unplayedSetShowsDashAndCountsForNobody() {
        // Sets 22-20 and 21-17 go to the local team, and the third set is -1 on both sides. The
        // row must show dashes for set 3 and a 2-0 total, so the unscored set counts for neither
        // team, and the local marker turns amber.
        val r = row(match("Femenino", "22", "20", "21", "17", "-1", "-1"))
        assertEquals(listOf("-", "-", "2", "0"),
            listOf(r.text(R.id.set3Local), r.text(R.id.set3Vis), r.text(R.id.setLocalResult), r.text(R.id.setVisResult)))
        assertEquals(act.getColor(R.color.amber_600), r.mark(R.id.viewWinnerLocal))
    }

    @Test
    fun levelSetsMarkTheVisitor() {
        // One set each (21-15, 15-21) with no third set. The visitor's marker is expected amber
        // and the local one grey, so level sets are not read as a local win.
        val r = row(match("Femenino", "21", "15", "15", "21", "-1", "-1"))
        assertEquals(act.getColor(R.color.amber_600), r.mark(R.id.viewWinnerVis))
        assertEquals(act.getColor(R.color.grey_white_1000), r.mark(R.id.viewWinnerLocal))
    }

    @Test
    fun recycledRowKeepsNoMarksOfThePreviousMatch() {
        // Match 0 is a local win and match 1 a visitor win. Binding both into one holder, then
        // comparing it with a holder that only ever saw match 1, catches styling left over from
        // the first bind.
        val adapter = PlayaAdapter(act, listOf(match("F", "21", "15", "21", "18", "-1", "-1"),
            match("F", "15", "21", "18", "21", "-1", "-1")))
        fun holder(vararg positions: Int) =
            adapter.onCreateViewHolder(FrameLayout(act), 0).also { h -> positions.forEach { adapter.onBindViewHolder(h, it) } }
        // Only typeface and text colour are compared, for set 1, the local set total and the local
        // name. This is the styling the last bind leaves on the row.
        fun look(h: PlayaAdapter.MatchHolder) = listOf(R.id.set1Local, R.id.set1Vis, R.id.setLocalResult, R.id.txtLocalPlaya)
            .map { h.itemView.findViewById<TextView>(it).run { typeface to currentTextColor } }
        assertEquals(look(holder(1)), look(holder(0, 1)))
    }

    @Test
    fun headerIdChangesWithTheCategory() {
        val sets = arrayOf("-1", "-1", "-1", "-1", "-1", "-1")
        // Categories F, F, M, M, F give header ids 0, 0, 1, 1, 2. The id goes up at each change of
        // category, so the F that comes back gets a new header rather than sharing the first.
        val adapter = PlayaAdapter(act, listOf("F", "F", "M", "M", "F").map { match(it, *sets) })
        assertEquals(listOf(0L, 0L, 1L, 1L, 2L), (0 until 5).map { adapter.getHeaderId(it) })
    }
}
