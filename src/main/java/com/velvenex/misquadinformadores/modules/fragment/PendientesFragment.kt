/*
 * Lists the user's pending matches fetched through RestHelper, with pull-to-refresh and automatic
 * retries. onAttach stores the host activity, and onViewCreated reads the user id and token from
 * the squad preferences and sets up the list. onResume posts the first fetch 300 ms later. Results
 * come back through lastMatchOK or lastMatchKO, which hide the loader and then retry or fill a new
 * adapter, while onPause cancels any fetch still pending. numVeces is shared between onResume and
 * lastMatchOK to cap retries after empty responses.
 */
package com.velvenex.misquadinformadores.modules.fragment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.velvenex.misquadinformadores.MainActivity
import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMLastMatchListener
import com.velvenex.misquadinformadores.model.pojos.MatchResponse
import com.velvenex.misquadinformadores.modules.adapter.PendientesAdapter
import es.dmoral.toasty.Toasty

/**
 * Fragment de seccion principal
 */
class PendientesFragment : Fragment(), ArbitrosRFEBMLastMatchListener, OnRefreshListener {


    private var act : Activity? = null
    private var squadPref: SharedPreferences? = null
    private var idUsuario: Long? = null
    private var tokenUsuario: String? = null
    private var adapterPendientes: PendientesAdapter? = null
    /**
     * Counts automatic refetches after empty responses; onResume resets it, and lastMatchOK stops
     * retrying once it reaches 2.
     */
    private var numVeces = 0
    /** Runs the delayed fetch of onResume; onPause removes it with the fetch it stops. */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_pendientes, container, false)

    }

    override fun onResume() {
        (act as MainActivity).setCurrentSection(ConstantHelper.FRAGMENT_PENDIENTES)

        // Fetch starts 300 ms after resume. idUsuario and tokenUsuario were read in onViewCreated,
        // which runs before onResume.
        handler.postDelayed({
            RestHelper.getInstance().getLastMatches(this, idUsuario!!, tokenUsuario!!, 0)
            (act as MainActivity).mostrarCargando()

        }, 300)//Carga retrasada de los partidos

        // Resetting here gives each resume a fresh allowance of two retries.
        numVeces = 0

        super.onResume()

    }

     override fun onAttach(context: Context) {

        super.onAttach(context)
        if (context is Activity) {
            act = context
        }


    }

    override fun onPause() {
        super.onPause()
        (act as MainActivity).ocultarCargando()
        // Hides the loader and stops the fetch begun in onResume, still delayed or sent, or by a retry.
        handler.removeCallbacksAndMessages(null)
        RestHelper.getInstance().stopGetLastMatches()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        squadPref = (act as MainActivity).getSquadPref()
        // A missing Id reads as 0; both values are null only when squadPref is null.
        idUsuario = squadPref?.getLong("Id", 0L)
        tokenUsuario = squadPref?.getString("Token", null)

        // && binds before ||, so login loads when the id is 0 or the token is missing; the method
        // does not return, so the list setup below still runs.
        if (idUsuario != null && idUsuario == 0L || tokenUsuario == null) {
            (act as MainActivity).loadFragment(ConstantHelper.FRAGMENT_LOGIN)
        }


        val llm = LinearLayoutManager(act)
        llm.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.swipePendientes).layoutManager = llm
        requireView().findViewById<RecyclerView>(R.id.swipePendientes).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.swipePendientes).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener(this)

    }




    override fun lastMatchOK(response: MatchResponse?) {
        Log.e("si okey", "correcto")

        if (requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout) != null) {

            act!!.runOnUiThread {
                (act as MainActivity).ocultarCargando()


                Log.e("otra", "no es el act" + response!!.getPartidos().size)
                // Empty results are refetched twice: with numVeces at 0 and then 1 a new request
                // is sent, and the third empty result (numVeces 2) shows contentOut. In the retry
                // branch contentOut keeps its previous visibility.
                if (response.getPartidos().size == 0 && numVeces < 2) {
                    (act as MainActivity).mostrarCargando()
                    RestHelper.getInstance().getLastMatches(this@PendientesFragment, idUsuario!!, tokenUsuario!!, 0)
                    numVeces++
                } else {
                    if (response.getPartidos().size == 0) {
                        requireView().findViewById<RelativeLayout>(R.id.contentOut).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.contentOut).visibility = View.GONE
                    }
                }

                // Both swipe indicators are cleared here, whichever one started the request, so a
                // pull-to-refresh ends when data arrives.
                if (requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore)
                    requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isLoadingMore = false
                if (requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing)
                    requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing = false


                // A new adapter is built per response, so the list is replaced whole rather than
                // updated; during a retry it is set to the empty list until the next response.
                adapterPendientes = PendientesAdapter(act!!, response.getPartidos())
                requireView().findViewById<RecyclerView>(R.id.swipePendientes).adapter = adapterPendientes
            }
        }
    }


    override fun lastMatchKO(error: String?) {

        if (act != null) {
            (act as MainActivity).ocultarCargando()

            // Error code "20" is handled as an expired session, with a warning toast and then the
            // login section; any other error offers a reload dialog.
            if (error == "20") {
                Toasty.warning(act!!, act!!.resources.getString(R.string.error_sesion)).show()
                (act as MainActivity).loadFragment(ConstantHelper.FRAGMENT_LOGIN)
            } else {
                SweetAlertDialog(act, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText(resources.getString(R.string.error_conectividad))
                        .setConfirmText("Recargar")
                        .setCancelText("Cancelar")
                        .setConfirmClickListener { sweetAlertDialog ->
                            sweetAlertDialog.dismissWithAnimation()
                            (act as MainActivity).mostrarCargando()
                            // Reloading from the dialog does not touch numVeces, so an empty
                            // result here can still use any remaining retries.
                            RestHelper.getInstance().getLastMatches(this, idUsuario!!, tokenUsuario!!, 0)
                        }.show()
            }
        }
    }


    companion object {

        /**
         * Creates the fragment with no arguments; all its data comes from preferences and the REST
         * callbacks.
         */
        @JvmStatic
        fun newInstance(): PendientesFragment {

            return PendientesFragment()
        }

    }

    /**
     * Pull-to-refresh sends the same request as onResume, without the delay; lastMatchOK clears
     * the refresh indicator.
     */
    override fun onRefresh() {
        if (act != null) {
            (act as MainActivity).mostrarCargando()
            RestHelper.getInstance().getLastMatches(this, idUsuario!!, tokenUsuario!!, 0)
        }
    }
}
