/*
 * Tests ValoracionAdapter with a header and three parameters, one for each input kind: a spinner
 * list, a 0..10 slider and free text. Each test shows the adapter in a real RecyclerView, acts on
 * an input and reads the referee's valores through stored(). stored() flattens each rating to
 * parameter id, configuration id, value id, numeric value and text. The tests check four rules: an
 * input writes its parameter's rating, clearing it removes the rating, a recycled row touches only
 * its own parameter, and a rated referee gets read-only inputs until setList brings an unrated
 * one.
 */
package com.velvenex.misquadinformadores

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvenex.misquadinformadores.model.pojos.Arbitro
import com.velvenex.misquadinformadores.model.pojos.Categoria
import com.velvenex.misquadinformadores.model.pojos.Parametro
import com.velvenex.misquadinformadores.model.pojos.Valoracion
import com.velvenex.misquadinformadores.model.pojos.Valores
import com.velvenex.misquadinformadores.modules.fragment.valoracion.ValoracionAdapter
import com.xw.repo.BubbleSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The report's inputs write and remove the referee's ratings. */
@RunWith(RobolectricTestRunner::class)
class ValoracionAdapterTest {

    /**
     * The list parameter has configuration 100 and two values. Its spinner shows a placeholder at
     * position 0, so Excelente sits at position 1 and Bien at 2.
     */
    private val lista = Parametro("10", "Criterio técnico", "1", "1",
        valores = listOf(Valores("Excelente", "1001"), Valores("Bien", "1002")), idConfiguracion = "100")
    /**
     * The slider parameter runs from 0 to 10 in steps of 1, so a press at 30% of the track should
     * give 3.
     */
    private val slider = Parametro("12", "Sanciones progresivas", "2", "1", idConfiguracion = "102",
        minimo = "0", maximo = "10", step = "1")
    private val texto = Parametro("15", "Comentarios", "3", "1", idConfiguracion = "105")
    private lateinit var list: RecyclerView

    /**
     * The app theme is applied to the activity before any row is inflated from it.
     */
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    private fun show(arbitro: Arbitro, valorado: Boolean = false) {
        list = RecyclerView(act)
        list.layoutManager = LinearLayoutManager(act)
        list.adapter = ValoracionAdapter(act, items(), arbitro, valorado)
        act.setContentView(list)
        // idle runs the queued main-looper work, so the rows are laid out and
        // findViewHolderForAdapterPosition finds them.
        idle()
    }

    /**
     * Position 0 is the Categoria header, 1 the list, 2 the slider and 3 the text. input() and
     * every test rely on this order.
     */
    private fun items() = mutableListOf(Categoria("1", "Técnica"), lista, slider, texto)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Works only for rows that are laid out. All four rows fit on screen, so none is missing.
     */
    private fun <T : View> input(position: Int, id: Int): T = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    private fun Arbitro.stored() = valores.map { listOf(it.idParametro, it.idConfiguracion, it.idValor, it.valorNumerico, it.valorTexto) }

    @Test
    fun textIsStoredAndEmptyTextRemovesIt() {
        val arbitro = Arbitro("7", "Lucía", "")
        show(arbitro)
        val edit = input<EditText>(3, R.id.editTextValoracion)
        // Setting the text stores it at once, under parameter 15 and configuration 105. Empty text
        // must remove the rating rather than store an empty string.
        edit.setText("Buen partido")
        assertEquals(listOf(listOf("15", "105", null, null, "Buen partido")), arbitro.stored())
        edit.setText("")
        assertEquals(emptyList<Any>(), arbitro.stored())
    }

    @Test
    fun recycledTextRowShowsAndStoresOnlyItsOwnParameter() {
        // The referee already has the text Correcto for parameter 15, with no configuration id.
        // One holder of view type 3 is bound to parameter 15 and then to 16.
        val arbitro = Arbitro("7", "Lucía", "", mutableListOf(Valoracion().apply { idParametro = "15"; valorTexto = "Correcto" }))
        val adapter = ValoracionAdapter(act, mutableListOf(texto, Parametro("16", "Otros", "3", "1", idConfiguracion = "106")), arbitro, false)
        val holder = adapter.onCreateViewHolder(FrameLayout(act), 3)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        val edit = holder.itemView.findViewById<EditText>(R.id.editTextValoracion)
        // The rebound row must show 16's empty value, and typing must add a rating for 16 while
        // 15's stays as it was. So nothing left from the first bind may still write to 15.
        assertEquals("", edit.text.toString())
        edit.setText("Nuevo")
        assertEquals(listOf(listOf("15", null, null, null, "Correcto"), listOf("16", "106", null, null, "Nuevo")), arbitro.stored())
    }

    @Test
    fun listValueIsStoredAndThePlaceholderRemovesIt() {
        val arbitro = Arbitro("7", "Lucía", "")
        show(arbitro)
        val spinner = input<Spinner>(1, R.id.listadoSpinner)
        // Position 2 stores Bien as value id 1002, and position 0, the placeholder, removes it.
        // idle lets the spinner deliver each selection.
        spinner.setSelection(2)
        idle()
        assertEquals(listOf(listOf("10", "100", "1002", null, null)), arbitro.stored())
        spinner.setSelection(0)
        idle()
        assertEquals(emptyList<Any>(), arbitro.stored())
    }

    @Test
    fun sliderValueIsStoredOnReleaseAndBorrarRemovesIt() {
        val arbitro = Arbitro("7", "Lucía", "")
        show(arbitro)
        val bar = input<BubbleSeekBar>(2, R.id.sliderValores)
        // Only ACTION_DOWN is sent first, and nothing must be stored yet. Releasing at 30% stores
        // 3, as text, in valorNumerico.
        slide(bar, 0.3f, MotionEvent.ACTION_DOWN)
        assertEquals(emptyList<Any>(), arbitro.stored())
        slide(bar, 0.3f, MotionEvent.ACTION_UP)
        assertEquals(listOf(listOf("12", "102", null, "3", null)), arbitro.stored())
        // The borrar control removes the slider's rating.
        input<View>(2, R.id.borrarTextView).performClick()
        assertEquals(emptyList<Any>(), arbitro.stored())
    }

    @Test
    fun ratedRefereeShowsValuesReadOnly() {
        // The stored ratings are matched to rows by idParametro alone. They must show as Bien in
        // the spinner, 4 on the slider and Correcto in the text field.
        val arbitro = Arbitro("7", "Lucía", "", mutableListOf(
            Valoracion().apply { idParametro = "10"; idValor = "1002" },
            Valoracion().apply { idParametro = "12"; valorNumerico = "4" },
            Valoracion().apply { idParametro = "15"; valorTexto = "Correcto" }))
        show(arbitro, valorado = true)
        val spinner = input<Spinner>(1, R.id.listadoSpinner)
        val bar = input<BubbleSeekBar>(2, R.id.sliderValores)
        val edit = input<EditText>(3, R.id.editTextValoracion)
        assertEquals("Bien", (spinner.selectedItem as Valores).nombreValor)
        assertEquals(4, bar.progress)
        assertEquals("Correcto", edit.text.toString())
        // All three inputs must be disabled, and the borrar control hidden.
        assertFalse(spinner.isEnabled || bar.isEnabled || edit.isEnabled)
        assertEquals(View.GONE, input<View>(2, R.id.borrarTextView).visibility)
        // The next referee, not yet rated, gets the same rows enabled again.
        (list.adapter as ValoracionAdapter).setList(items(), Arbitro("8", "Marta", ""), false)
        idle()
        // Binding the unrated referee must enable again the inputs that the earlier bind disabled.
        assertTrue(input<Spinner>(1, R.id.listadoSpinner).isEnabled && input<BubbleSeekBar>(2, R.id.sliderValores).isEnabled
            && input<EditText>(3, R.id.editTextValoracion).isEnabled)
    }
}
