/*
 * Shows the report data fetched for the selected match, lets the user switch between the first two
 * Arbitro entries, validate one and send its valores, optionally copying them to the other entry
 * first. onResume requests the report through RestHelper; arbitrosOK stores it in datosInforme,
 * fills the header images and names, and mostrarDatosArbitro loads the chosen entry into the
 * RecyclerView through ValoracionAdapter. Tapping the send TextView validates the selected entry
 * and goes through mostrarDuplicar and/or mostrarResumen, which queue entries in listArbitros.
 * sendValoracionArbitro sends the head of that queue, and sendArbitroOK removes it and sends the
 * next until none are left. numArb, datosInforme and listArbitros are the state these steps share.
 */
package com.velvenex.misquadinformadores.modules.fragment.valoracion

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.velvenex.misquadinformadores.MainActivity
import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.capitalizeEachWord
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.GlideApp
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMArbitros
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMSendArbitro
import com.velvenex.misquadinformadores.model.pojos.Arbitro
import com.velvenex.misquadinformadores.model.pojos.DatosInformeResponse
import com.velvenex.tooolsdialog.DialogHelper

const val TAG = "InformesArbitralesFragment"

class InformesArbitralesFragment : Fragment(), ArbitrosRFEBMArbitros,
    ArbitrosRFEBMSendArbitro {

    /**
     * Set in onAttach; the callbacks below do their work only when it is non-null, and several
     * places cast it to MainActivity.
     */
    var act: Activity? = null

    /**
     * PARAM_ARB_1, PARAM_ARB_2 and PARAM_ARBS (0, 1, 2) choose which entries mostrarResumen and
     * mostrarDuplicar summarize and queue: index 0, index 1 or both. They are a separate scheme
     * from numArb, which counts from 1.
     */
    var PARAM_ARB_1 = 0
    val PARAM_ARB_2 = 1
    val PARAM_ARBS = 2
    /**
     * Selected slot, 1 for arbitros[0] and 2 for arbitros[1]; changed only by the two header image
     * listeners and read when sending and when loading the list.
     */
    var numArb = 1
    /**
     * Queue of entries still to send: the head is sent, removed in sendArbitroOK, and the next one
     * is then sent. It is cleared at the start of every send tap.
     */
    private var listArbitros = mutableListOf<Arbitro>()

    private var adapterValoracion: ValoracionAdapter? = null
    /**
     * Last response from getInformeArbitral, replaced on every successful load; its Arbitro
     * entries are changed in place by arbitrosOK, mostrarDuplicar and sendArbitroOK.
     */
    private var datosInforme: DatosInformeResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Activity) {
            act = context
        }
    }

    /**
     * Runs on every resume, so the report is reloaded and the loading dialog shown each time the
     * fragment comes back; without a selected match the fragment backs out instead. The result
     * arrives in arbitrosOK or arbitrosKO.
     */
    override fun onResume() {
        super.onResume()
        (act as MainActivity).setCurrentSection(ConstantHelper.FRAGMENT_VALORACION)

        act?.also { act ->
            DialogHelper.instance.showLoadingAlert(act, null, true)
        }

        val idPartido = RestHelper.instance.matchSelected
        val token = (act as MainActivity).getSquadPref().getString("Token", "")

        if (idPartido != null) {
            RestHelper.instance.getInformeArbitral(this@InformesArbitralesFragment, idPartido.id, token!!, ConstantHelper.ID_APLICACION_PISTA)
        } else {
            (act as MainActivity).onBackPressed()
        }
    }

    /**
     * Both pause and stop cancel the fetch and send requests; the callbacks call requireView(),
     * which throws once the fragment has no view.
     */
    override fun onPause() {
        super.onPause()

        RestHelper.instance.stopGetInformeArbitral()
        RestHelper.instance.stopSendValoracionArbitro()
    }

    override fun onStop() {
        super.onStop()

        RestHelper.instance.stopGetInformeArbitral()
        RestHelper.instance.stopSendValoracionArbitro()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_informes_arbitrales, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(act)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.listaValoresRecyclerView).layoutManager = layoutManager
        // Fixed size lets the RecyclerView skip relayout when only item contents change; the next
        // statement also turns off change animations, so updated rows are redrawn without a
        // cross-fade.
        requireView().findViewById<RecyclerView>(R.id.listaValoresRecyclerView).setHasFixedSize(true)
        (requireView().findViewById<RecyclerView>(R.id.listaValoresRecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false

        requireView().findViewById<TextView>(R.id.enviarInformeTextView).apply {

            setOnClickListener {
                // The queue is rebuilt on each tap, so entries left behind by a cancelled summary
                // do not carry over.
                listArbitros.clear()

                datosInforme?. also { informeResponse ->
                    if (numArb == 1) {
                        // For slot 1, arbitros[0] must pass validarArbitro against parametros. If
                        // there is no second entry, or the second is already isValorado, only this
                        // entry is summarized; otherwise the user is offered to copy its values to
                        // the second. A failed check shows an error and sends nothing.
                        if (informeResponse.arbitros[0].validarArbitro(informeResponse.parametros)) {
                            if (informeResponse.arbitros.size == 1 || informeResponse.arbitros[1].isValorado) {
                                mostrarResumen(PARAM_ARB_1)
                            } else {
                                mostrarDuplicar(PARAM_ARB_1)
                            }
                        } else {
                            DialogHelper.instance.showOKAlert(act!!, R.string.error_informe, R.string.desc_error_informe)
                        }
                    } else {
                        // Slot 2 follows the same steps as slot 1 with the indexes swapped.
                        if (informeResponse.arbitros[1].validarArbitro(informeResponse.parametros)) {
                            if (informeResponse.arbitros[0].isValorado) {
                                mostrarResumen(PARAM_ARB_2)
                            } else {
                                mostrarDuplicar(PARAM_ARB_2)
                            }
                        } else {
                            DialogHelper.instance.showOKAlert(act!!, R.string.error_informe, R.string.desc_error_informe)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by RestHelper after the report loads. Hides the loading dialog, stores the response,
     * derives isValorado, fills the header and wires the slot switches. It then puts the second
     * slot in its shrunk, off-screen starting state before showing the list for numArb.
     */
    override fun arbitrosOK(response: DatosInformeResponse) {

        act?.also { act ->
            DialogHelper.instance.showLoadingAlert(act, null, false)

            datosInforme = response

            val listArb = response.arbitros

            // An entry counts as isValorado when the server already returned values for it; one
            // with three valores, for example, later has its send button hidden by
            // mostrarDatosArbitro.
            if (listArb.isNotEmpty()) {
                listArb[0].isValorado = listArb[0].valores.isNotEmpty()
            }

            if (listArb.size > 1) {
                listArb[1].isValorado = listArb[1].valores.isNotEmpty()
            }

            if (listArb.isNotEmpty())
                Glide.with(act).load(listArb[0].fotoArbitro).circleCrop().into(requireView().findViewById<ImageView>(R.id.localImageView))

            if (listArb.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.localTextView).apply {
                    text = listArb[0].nombreArbitro.capitalizeEachWord()
                }
            }

            if (listArb.size > 1) {
                GlideApp.with(act).load(listArb[1].fotoArbitro).circleCrop().error(R.drawable.default_man_player).into(requireView().findViewById<ImageView>(R.id.visitanteImageView))
            }

            if (listArb.size > 1) {
                requireView().findViewById<TextView>(R.id.visitanteTextView).apply {
                    text = listArb[1].nombreArbitro.capitalizeEachWord()
                }
            }

            // Tapping a header image selects that slot, and tapping the slot already selected does
            // nothing. The newly selected views are passed first, so animacion grows and slides
            // them in while it shrinks and slides the others out.
            requireView().findViewById<ImageView>(R.id.localImageView).setOnClickListener {
                if (numArb != 1) {
                    numArb = 1

                    var imgIzq = requireView().findViewById<ImageView>(R.id.localImageView)
                    var imgDer = requireView().findViewById<ImageView>(R.id.visitanteImageView)
                    var txtIzq = requireView().findViewById<TextView>(R.id.localTextView)
                    var txtDer = requireView().findViewById<TextView>(R.id.visitanteTextView)

                    animacion(imgIzq, imgDer, txtIzq, txtDer)
                }
            }

            requireView().findViewById<ImageView>(R.id.visitanteImageView).setOnClickListener {
                if (numArb != 2) {
                    numArb = 2
                    var imgIzq = requireView().findViewById<ImageView>(R.id.visitanteImageView)
                    var imgDer = requireView().findViewById<ImageView>(R.id.localImageView)
                    var txtIzq = requireView().findViewById<TextView>(R.id.visitanteTextView)
                    var txtDer = requireView().findViewById<TextView>(R.id.localTextView)

                    animacion(imgIzq, imgDer, txtIzq, txtDer)
                }
            }

            // Gives the second image the same end state animacion leaves for a deselected
            // right-hand slot: half size, pivot at its right top corner, held by fillAfter. The 1
            // ms duration applies it almost at once.
            var anim = ScaleAnimation(
                1f, //fromX
                0.5f, //toX
                1f, //fromY
                0.5f, //toY
                ScaleAnimation.RELATIVE_TO_SELF, //pivotXType
                1f, //pivotXValue
                ScaleAnimation.RELATIVE_TO_SELF,
                0.0f
            )
            anim.fillAfter = true
            anim.setDuration(1)
            requireView().findViewById<ImageView>(R.id.visitanteImageView).startAnimation(anim)

            // Places the second name at x equal to the screen width, off to the right, which is
            // where animacion sends a deselected name.
            var animation = ObjectAnimator.ofFloat(
                requireView().findViewById<TextView>(R.id.visitanteTextView), "x",
                0f, ConstantHelper.getScreenWidth(act).toFloat()
            )
            animation.duration = 1
            animation.start()

            // Fills the list for whichever slot numArb currently holds.
            mostrarDatosArbitro(numArb)
        }
    }

    /**
     * Error "20" shows the not_session alert, and its callback opens the login fragment. Any other
     * error hides the loading dialog and offers a retry that repeats the request from onResume,
     * while cancel leaves the screen as it is.
     */
    override fun arbitrosKO(error: String) {

        act?.also { act ->
            if (error == "20") {
                DialogHelper.instance.showOKAlert(act, R.string.not_session, R.string.desc_not_session, R.drawable.ic_error) {
                    (act as MainActivity).loadFragment(ConstantHelper.FRAGMENT_LOGIN)
                }
            } else {
                DialogHelper.instance.showLoadingAlert(act, null, false)
                DialogHelper.instance.showTwoButtonsAlert(act, R.string.ups, R.string.datos_informe_error, R.drawable.ic_dialog,
                    R.string.retry,
                    {
                        DialogHelper.instance.showLoadingAlert(act, null, true)

                        val idPartido = RestHelper.instance.matchSelected
                        val token = (act as MainActivity).getSquadPref().getString("Token", "")

                        if (idPartido != null) {
                            RestHelper.instance.getInformeArbitral(this@InformesArbitralesFragment, idPartido.id, token!!, ConstantHelper.ID_APLICACION_PISTA)
                        } else {
                            act.onBackPressed()
                        }
                    },
                    R.string.cancel,
                    {
                    }
                )
            }
        }
    }

    /**
     * Marks the sent head of the queue as isValorado and removes it. The queue holds the entries
     * taken from datosInforme, so this flag is what mostrarDatosArbitro reads later. With two
     * queued entries, the first OK sends the second. The second OK finds the queue empty, hides
     * the loading dialog, reloads the list (which now hides the send button) and shows the success
     * alert.
     */
    override fun sendArbitroOK(result: Boolean) {

        act?.also { act ->
            listArbitros[0].isValorado = true
            listArbitros.removeAt(0)

            if (listArbitros.isNotEmpty()) {
                val idPartido = RestHelper.instance.matchSelected
                val token = (act as MainActivity).getSquadPref().getString("Token", "")

                if (idPartido != null) {
                    RestHelper.instance.sendValoracionArbitro(this@InformesArbitralesFragment, idPartido.id, token!!, listArbitros[0])
                } else {
                    DialogHelper.instance.showLoadingAlert(act, null, false)
                    act.onBackPressed()
                }
            } else {
                DialogHelper.instance.showLoadingAlert(act, null, false)
                mostrarDatosArbitro(numArb)
                DialogHelper.instance.showOKAlert(act, R.string.valoracion_correcta, "")
            }
        }
    }

    /**
     * Handles errors the same way as arbitrosKO. The retry sends listArbitros[0] again, which is
     * still the unsent head because only sendArbitroOK removes entries.
     */
    override fun sendArbitroKO(error: String) {

        act?.also { act ->
            if (error == "20") {
                DialogHelper.instance.showOKAlert(act, R.string.not_session, R.string.desc_not_session, R.drawable.ic_error) {
                    (act as MainActivity).loadFragment(ConstantHelper.FRAGMENT_LOGIN)
                }
            } else {
                DialogHelper.instance.showLoadingAlert(act, null, false)
                DialogHelper.instance.showTwoButtonsAlert(act, R.string.ups, R.string.enviar_informe_error, R.drawable.ic_dialog,
                    R.string.retry,
                    {
                        DialogHelper.instance.showLoadingAlert(act, null, true)

                        val idPartido = RestHelper.instance.matchSelected
                        val token = (act as MainActivity).getSquadPref().getString("Token", "")

                        if (idPartido != null) {
                            RestHelper.instance.sendValoracionArbitro(this@InformesArbitralesFragment, idPartido.id, token!!, listArbitros[0])
                        } else {
                            act.onBackPressed()
                        }
                    },
                    R.string.cancel,
                    {
                    }
                )
            }
        }
    }

    /**
     * The parameter shadows the numArb field. Picks arbitros[numArb - 1], reuses the adapter
     * through setList or creates it once, and attaches it again. If the report has no entries, or
     * the slot has no entry (for example numArb 2 with a single entry), the fragment backs out.
     */
    fun mostrarDatosArbitro(numArb: Int) {

        datosInforme?.also { informe ->
            if (requireView().findViewById<RecyclerView>(R.id.listaValoresRecyclerView) != null && informe.arbitros.isNotEmpty()) {
                var arbitro: Arbitro? = null
                if (numArb == 1 && informe.arbitros.isNotEmpty()) {
                    arbitro = informe.arbitros[0]
                } else if (numArb == 2 && informe.arbitros.size > 1) {
                    arbitro = informe.arbitros[1]
                }

                if (arbitro != null) {
                    val adapter = adapterValoracion
                    if (adapter != null) {
                        adapter.setList(informe.listaCategoriaParametros, arbitro, arbitro.isValorado)
                    } else {
                        adapterValoracion = ValoracionAdapter(act!!, informe.listaCategoriaParametros, arbitro, arbitro.isValorado)
                    }

                    requireView().findViewById<RecyclerView>(R.id.listaValoresRecyclerView).adapter = adapterValoracion

                    // Entries already valued cannot be sent again from here, so the send button is
                    // hidden for them.
                    if (arbitro.isValorado) {
                        requireView().findViewById<TextView>(R.id.enviarInformeTextView).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.enviarInformeTextView).visibility = View.VISIBLE
                    }
                } else {
                    // Ha ocurrido algún tipo de error, como no tener un arbitro asociado
                    (act as MainActivity).onBackPressed()
                }
            } else {
                // Ha ocurrido algún tipo de error con el informe del arbitro
                (act as MainActivity).onBackPressed()
            }
        }
    }

    /**
     * imgArb1 and txtArb1 belong to the newly selected slot, and imgArb2 and txtArb2 to the other.
     * All four animations last 1000 ms, and the list is reloaded only after the same delay.
     */
    fun animacion(imgArb1: ImageView, imgArb2: ImageView, txtArb1: TextView, txtArb2: TextView) {

        act?.also { act ->
            var anim1 = if(numArb == 1) {
                ScaleAnimation(
                    0.5f, //fromX
                    1f, //toX
                    0.5f, //fromY
                    1f, //toY
                    ScaleAnimation.RELATIVE_TO_SELF, //pivotXType
                    0f, //pivotXValue
                    ScaleAnimation.RELATIVE_TO_SELF,
                    0.0f
                )
            } else {
                ScaleAnimation(
                    0.5f, //fromX
                    1f, //toX
                    0.5f, //fromY
                    1f, //toY
                    ScaleAnimation.RELATIVE_TO_SELF, //pivotXType
                    1f, //pivotXValue
                    ScaleAnimation.RELATIVE_TO_SELF,
                    0.0f
                )
            }
            anim1.fillAfter = true
            anim1.setDuration(1000)
            imgArb1.startAnimation(anim1)

            var anim2 = if(numArb == 1) {
                ScaleAnimation(
                    1f, //fromX
                    0.5f, //toX
                    1f, //fromY
                    0.5f, //toY
                    ScaleAnimation.RELATIVE_TO_SELF, //pivotXType
                    1f, //pivotXValue
                    ScaleAnimation.RELATIVE_TO_SELF,
                    0.0f
                )
            } else {
                ScaleAnimation(
                    1f, //fromX
                    0.5f, //toX
                    1f, //fromY
                    0.5f, //toY
                    ScaleAnimation.RELATIVE_TO_SELF, //pivotXType
                    0f, //pivotXValue
                    ScaleAnimation.RELATIVE_TO_SELF,
                    0.0f
                )
            }
            anim2.fillAfter = true
            anim2.setDuration(1000)
            imgArb2.startAnimation(anim2)

            // The selected name slides in from one screen width to the left to x 0, and the other
            // slides from 0 out to one screen width to the right.
            var animation1 = ObjectAnimator.ofFloat(
                txtArb1,
                "x",
                -ConstantHelper.getScreenWidth(act).toFloat(),
                0f
            )
            animation1.duration = 1000
            animation1.start()

            var animation2 = ObjectAnimator.ofFloat(
                txtArb2,
                "x",
                0f,
                ConstantHelper.getScreenWidth(act).toFloat()
            )
            animation2.duration = 1000
            animation2.start()

            // The loading dialog covers the 1000 ms of animation. The delayed block hides it and
            // reads the numArb field at that moment, so after quick taps the last selection is the
            // one loaded.
            DialogHelper.instance.showLoadingAlert(act, null, true)

            val handler = Handler()
            handler.postDelayed({
                DialogHelper.instance.showLoadingAlert(act, null, false)
                mostrarDatosArbitro(numArb)
            }, 1000)
        }
    }

    /**
     * Builds the title names and summary text for the chosen entries, appends those entries to
     * listArbitros, and shows a dialog whose send button starts the queue with listArbitros[0].
     * For PARAM_ARBS the text comes from arbitros[0] alone. That case is reached only after
     * mostrarDuplicar has copied the values, so both entries hold the same ones.
     */
    fun mostrarResumen(type: Int) {

        datosInforme?. also { informe ->
            var resumen = ""
            var names = ""

            if (type == PARAM_ARB_1) {
                names = informe.arbitros[0].nombreArbitro.capitalizeEachWord()
                resumen = informe.arbitros[0].mostrarResumen(informe.listaCategoriaParametros)
                listArbitros.add(informe.arbitros[0])
            } else if (type == PARAM_ARB_2) {
                names = informe.arbitros[1].nombreArbitro.capitalizeEachWord()
                resumen = informe.arbitros[1].mostrarResumen(informe.listaCategoriaParametros)
                listArbitros.add(informe.arbitros[1])
            } else if (type == PARAM_ARBS) {
                names = "${informe.arbitros[0].nombreArbitro.capitalizeEachWord()} & ${informe.arbitros[1].nombreArbitro.capitalizeEachWord()}"
                resumen = informe.arbitros[0].mostrarResumen(informe.listaCategoriaParametros)
                listArbitros.add(informe.arbitros[0])
                listArbitros.add(informe.arbitros[1])
            }

            // Cancel does nothing here; the queued entries are discarded by the next send tap.
            act?.also { act ->
                DialogHelper.instance.showTwoButtonsAlert(act, getString(R.string.titulo_resumen_informe, names), resumen, R.drawable.ic_pdf,
                    R.string.enviar,
                    {
                        DialogHelper.instance.showLoadingAlert(act, null, true)

                        val idPartido = RestHelper.instance.matchSelected
                        val token = (act as MainActivity).getSquadPref().getString("Token", "")

                        if (idPartido != null) {
                            RestHelper.instance.sendValoracionArbitro(this@InformesArbitralesFragment, idPartido.id, token!!, listArbitros[0])
                        } else {
                            act.onBackPressed()
                        }
                    },
                    R.string.cancel,
                    {
                    }
                )
            }
        }
    }

    /**
     * Asks whether to copy the selected entry's values onto the other entry. Duplicar replaces the
     * other entry's valores with the selected ones and summarizes both; individual summarizes only
     * the selected entry.
     */
    fun mostrarDuplicar(type: Int) {

        datosInforme?. also { informe ->
            var descripcionDuplicar = ""
            if (PARAM_ARB_1 == type) {
                descripcionDuplicar = getString(R.string.desc_duplicar, informe.arbitros[0].nombreArbitro.capitalizeEachWord(), informe.arbitros[1].nombreArbitro.capitalizeEachWord())
            } else if (PARAM_ARB_2 == type) {
                descripcionDuplicar = getString(R.string.desc_duplicar, informe.arbitros[1].nombreArbitro.capitalizeEachWord(), informe.arbitros[0].nombreArbitro.capitalizeEachWord())
            }

            act?.also { act ->
                DialogHelper.instance.showTwoButtonsAlert(act, R.string.duplicar_valoracion, descripcionDuplicar, R.drawable.ic_pdf,
                    R.string.duplicar,
                    {
                        // The copy changes datosInforme directly and remains even if the following
                        // summary is cancelled.
                        if (PARAM_ARB_1 == type) {
                            informe.arbitros[1].valores.clear()
                            informe.arbitros[1].valores.addAll(informe.arbitros[0].valores)
                        } else if (PARAM_ARB_2 == type) {
                            informe.arbitros[0].valores.clear()
                            informe.arbitros[0].valores.addAll(informe.arbitros[1].valores)
                        }

                        mostrarResumen(PARAM_ARBS)
                    },
                    R.string.individual,
                    {
                        mostrarResumen(type)
                    }
                )
            }
        }
    }
}
