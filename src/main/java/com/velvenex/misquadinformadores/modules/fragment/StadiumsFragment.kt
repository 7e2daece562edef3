/*
 * Shows a screen of stadiums and their matches. Once the view exists, it reads the stored token
 * and asks RestHelper for the stadium list, and the answer comes back through stadiumsOK or
 * stadiumsKO. On success it shows the first stadium's picture and matches, and a horizontal
 * carousel of all stadiums decides which stadium's matches fill the list below. Scrolling the
 * outer view moves the header and the carousel upward at different speeds. The Activity kept in
 * onAttach is cast to MainActivity throughout for the loading indicator, navigation and
 * preferences.
 */
package com.velvenex.misquadinformadores.modules.fragment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks
import com.github.ksoichiro.android.observablescrollview.ScrollState
import com.github.ksoichiro.android.observablescrollview.ScrollUtils
import com.nineoldandroids.view.ViewHelper
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.velvenex.misquadinformadores.MainActivity
import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.GlideApp
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMStadiums
import com.velvenex.misquadinformadores.model.interfaces.DiscreteOnClickListener
import com.velvenex.misquadinformadores.model.pojos.Match
import com.velvenex.misquadinformadores.model.pojos.StadiumsResponse
import com.velvenex.misquadinformadores.modules.adapter.PlayaAdapter
import com.velvenex.misquadinformadores.modules.adapter.StadiumAdapter
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import es.dmoral.toasty.Toasty

/**
 * Acts as its own REST callback, scroll listener and carousel click listener, so `this` is handed
 * to RestHelper, the ObservableScrollView and StadiumAdapter.
 */
class StadiumsFragment : Fragment(), ArbitrosRFEBMStadiums, ObservableScrollViewCallbacks,
    DiscreteOnClickListener {
    /**
     * Comes from MainActivity in onViewCreated; it holds the "Id" and "Token" keys read there.
     */
    private var squadPref: SharedPreferences? = null
    private var idUsuario: Long? = null
    /**
     * Is read once in onViewCreated and reused by the retry button in stadiumsKO, which asserts it
     * non-null with !!.
     */
    private var tokenUsuario: String? = null
    private var act: Activity? = null
    /**
     * Is replaced each time cargarRecyclerPartidos runs; null only means no match list has been
     * shown yet.
     */
    private var adapterPlaya: PlayaAdapter? = null
    /**
     * Is the sticky-header decoration built for the current adapterPlaya; it must be removed
     * before a new one is added.
     */
    private var decorResult: RecyclerView.ItemDecoration? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stadiums, container, false)
    }

    /**
     * Tells MainActivity which section is on screen each time the fragment comes back to the
     * foreground.
     */
    override fun onResume() {
        (act as MainActivity).setCurrentSection(ConstantHelper.FRAGMENT_STADIUM)
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // act stays null when the context is not an Activity, and every later `(act as
            // MainActivity)` then throws.
            act = context
        }
    }

    /**
     * Hides the loading indicator and stops the stadium request, so a response arriving after the
     * user leaves is not handled with a stale view.
     */
    override fun onPause() {
        super.onPause()
        (act as MainActivity).ocultarCargando()
        RestHelper.getInstance().stopGetStadiums()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        squadPref = (act as MainActivity).getSquadPref()
        idUsuario = squadPref?.getLong("Id", 0)
        tokenUsuario = squadPref?.getString("Token", null)
        (act as MainActivity).mostrarCargando()
        // Without a stored "Token" the user is sent to login, as PendientesFragment does. The loading
        // indicator shown just before is hidden in stadiumsOK, stadiumsKO or onPause.
        if (tokenUsuario == null) (act as MainActivity).loadFragment(ConstantHelper.FRAGMENT_LOGIN)
        else RestHelper.getInstance().getStadiums(this, tokenUsuario!!)
    }

    /**
     * The layout is filled only when contentOut exists. contentOut, the empty-state view, is
     * hidden first and made visible again when the response is null or has no stadiums.
     */
    override fun stadiumsOK(response: StadiumsResponse?) {
        (act as MainActivity).ocultarCargando()
        if (requireView().findViewById<View?>(R.id.contentOut) != null) {
            requireView().findViewById<RelativeLayout>(R.id.contentOut).visibility = View.GONE
            if (response != null && response.data.size > 0 && act != null &&
                requireView().findViewById<View?>(R.id.scroll) != null
            ) {
                requireView().findViewById<ObservableScrollView>(R.id.scroll).setScrollViewCallbacks(this)
                // The scroll view is made taller than the screen by pm200, which is the same
                // amount onScrollChanged uses as its range, so the content can scroll at least
                // that far. For example, a 1920 px screen with pm200 at 400 px gives 2320.
                requireView().findViewById<ObservableScrollView>(R.id.scroll).layoutParams.height =
                    (ConstantHelper.getScreenHeight(act) + resources.getDimension(R.dimen.pm200)).toInt()
                // Once layout is done the scroll view is reset to the top, so the parallax offsets
                // in onScrollChanged start from zero.
                ScrollUtils.addOnGlobalLayoutListener(
                    requireView().findViewById(R.id.scroll)
                ) { requireView().findViewById<ObservableScrollView>(R.id.scroll).scrollTo(0, 0) }


                //Obtenemos los datos del primer estadio
                val campo = response.data[0]
                // Loads the first stadium's picture from url_campo, showing campo_playa_default if
                // loading fails.
                GlideApp.with(act!!)
                    .load(campo.url_campo)
                    .error(R.drawable.campo_playa_default)
                    .into(requireView().findViewById<ImageView>(R.id.imgCampo))


                //Preparamos la lista de partidos
                val layoutManager = LinearLayoutManager(act)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
                    .layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView).setHasFixedSize(
                    false
                )
                requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
                    .itemAnimator = DefaultItemAnimator()

                //Cargamos el recyclerview de los resultados de los partidos
                cargarRecyclerPartidos(campo.partidos)

                //Cargamos el carrousel de campos

                requireView().findViewById<DiscreteScrollView>(R.id.picker).setOrientation(
                    DSVOrientation.HORIZONTAL
                )
                requireView().findViewById<DiscreteScrollView>(R.id.picker)
                    .setSlideOnFling(true)
                requireView().findViewById<DiscreteScrollView>(R.id.picker)
                    .setSlideOnFlingThreshold(500)

                requireView().findViewById<DiscreteScrollView>(R.id.picker)
                    .setItemTransformer(
                        ScaleTransformer.Builder()
                            .setMinScale(0.7f)
                            .build()
                    )
                // The adapter gets `this` as its click listener, so taps on carousel items arrive
                // in onClickDiscreteItem.
                requireView().findViewById<DiscreteScrollView>(R.id.picker).adapter =
                    StadiumAdapter(act!!, response.data, this)
                requireView().findViewById<DiscreteScrollView>(R.id.picker).scrollToPosition(
                    0
                )

                // When the carousel settles on another stadium, the match list is rebuilt from
                // that stadium's partidos. The index is looked up in the same response captured
                // here.
                requireView().findViewById<DiscreteScrollView>(R.id.picker)
                    .addOnItemChangedListener(object :
                        DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
                        override fun onCurrentItemChanged(
                            viewHolder: RecyclerView.ViewHolder?,
                            adapterPosition: Int
                        ) {

                            cargarRecyclerPartidos(response.data[adapterPosition].partidos)
                        }

                    })
            } else {
                requireView().findViewById<RelativeLayout>(R.id.contentOut).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Error code "20" is treated as an expired session: a warning toast is shown and the login
     * screen is loaded. Any other code opens a dialog whose confirm button shows the loader and
     * repeats the same request with the stored token. Nothing happens once the Activity is gone.
     */
    override fun stadiumsKO(codError: String?) {
        if (act != null) {
            (act as MainActivity).ocultarCargando()
            if (codError == "20") {
                Toasty.warning(act!!, act!!.resources.getString(R.string.error_sesion)).show()
                (act as MainActivity).loadFragment(ConstantHelper.FRAGMENT_LOGIN)
            } else {
                SweetAlertDialog(
                    act, SweetAlertDialog.ERROR_TYPE
                )
                    .setTitleText("Error")
                    .setContentText(resources.getString(R.string.error_conectividad))
                    .setConfirmText("Recargar")
                    .setCancelText("Cancelar")
                    .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                        override fun onClick(sweetAlertDialog: SweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation()
                            (act as MainActivity).mostrarCargando()
                            RestHelper.getInstance().getStadiums(this@StadiumsFragment,tokenUsuario!!)
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Builds a fresh PlayaAdapter for the given matches and a StickyRecyclerHeadersDecoration tied
     * to it. Both branches end with exactly one decoration on the list, bound to the current
     * adapter.
     */
    private fun cargarRecyclerPartidos(listResult: List<Match>) {
        if (requireView().findViewById<View?>(R.id.resultsRecyclerView) != null) {
            // On a reload, the old decoration still points to the previous adapter; leaving it
            // would draw stale headers and stack a second decoration on the list.
            if (adapterPlaya != null) {

                if (decorResult != null) {
                    requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
                        .removeItemDecoration(decorResult!!)


                }
                // Clearing the adapter before creating the new one drops the old list before the
                // new adapter and decoration are attached.
                requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView).setAdapter(
                    null
                )
                adapterPlaya = PlayaAdapter(
                    act!!, listResult
                )
                decorResult = StickyRecyclerHeadersDecoration(
                    adapterPlaya!!
                )
                requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView).setAdapter(
                    adapterPlaya
                )
                if (decorResult != null) {
                    requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
                        .addItemDecoration(decorResult!!)
                }
            } else {
                adapterPlaya = PlayaAdapter(
                    act!!, listResult
                )
                requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView).setAdapter(
                    adapterPlaya
                )
                decorResult = StickyRecyclerHeadersDecoration(
                    adapterPlaya!!
                )
                if (decorResult != null) {
                    requireView().findViewById<RecyclerView>(R.id.resultsRecyclerView)
                        .addItemDecoration(decorResult!!)
                }
            }
        }
    }

    /**
     * flexibleRange is minus pm200 in pixels. contentEquipo moves up at half the scroll speed,
     * limited to between flexibleRange and 0. With pm200 at 400 px, a scrollY of 300 gives -150
     * and a scrollY of 1000 gives -500, which is held at -400.
     */
    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
        Log.e("scroll position:", "$scrollY ")
        val flexibleRange = -resources.getDimension(R.dimen.pm200).toInt()
        ViewHelper.setTranslationY(
            requireView().findViewById(R.id.contentEquipo),
            ScrollUtils.getFloat((-scrollY / 2).toFloat(), flexibleRange.toFloat(), 0f)
        )
        // The picker follows the scroll at full speed until scrollY reaches the range. After that
        // it stays pinned at the range: with 400 px, a scrollY of 250 gives -250, and any scrollY
        // of 400 or more gives -400.
        if (scrollY < Math.abs(flexibleRange)) {
            ViewHelper.setTranslationY(
                requireView().findViewById(R.id.picker),
                ScrollUtils.getFloat(
                    (-scrollY).toFloat(),
                    flexibleRange.toFloat(),
                    0f
                )
            )
        } else {
            ViewHelper.setTranslationY(
                requireView().findViewById(R.id.picker),
                ScrollUtils.getFloat(
                    -Math.abs(flexibleRange).toFloat(), flexibleRange.toFloat(), 0f
                )
            )
        }
    }

    /**
     * Required by ObservableScrollViewCallbacks; touch-down needs no handling here.
     */
    override fun onDownMotionEvent() {
    }

    /**
     * Required by the same interface; nothing depends on the scroll state when a touch ends.
     */
    override fun onUpOrCancelMotionEvent(scrollState: ScrollState) {
    }

    /**
     * Tapping an item other than the current one scrolls the carousel to it. The item-changed
     * listener set in stadiumsOK then reloads that stadium's matches. Tapping the current item
     * does nothing.
     */
    override fun onClickDiscreteItem(position: Int) {
        if (requireView().findViewById<View?>(R.id.picker) != null) {
            if (requireView().findViewById<DiscreteScrollView>(R.id.picker).currentItem != position) {
                requireView().findViewById<DiscreteScrollView>(R.id.picker).smoothScrollToPosition(
                    position
                )
            }
        }
    }

    /**
     * Factory with no arguments; the fragment takes all its data from preferences and the REST
     * call, not from a Bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(): StadiumsFragment {
            return StadiumsFragment()
        }


    }
}
