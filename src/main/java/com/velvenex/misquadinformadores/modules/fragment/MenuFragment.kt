/*
 * Shows the menu screen and lays out its sections from the screen width. Once the view exists, it
 * computes a height equal to the width times the tangent of 18 degrees. Half of that height
 * becomes negative margins and paddings so the areas overlap, and the diagonal area is set to open
 * the stadium section. The host activity is stored in onAttach and cast to MainActivity in
 * onResume and onViewCreated, which the lifecycle calls after attach.
 */
package com.velvenex.misquadinformadores.modules.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.florent37.diagonallayout.DiagonalLayout
import com.velvenex.misquadinformadores.MainActivity
import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.ConstantHelper

/**
 * Fragment de seleccion de menu
 */
class MenuFragment : Fragment() {


    /**
     * Set only when the attaching context is an Activity; it stays null otherwise.
     */
    private var act: Activity? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    /**
     * Reports the menu as the current section each time the fragment resumes, not only on first
     * display.
     */
    override fun onResume() {

        (act as MainActivity).setCurrentSection(ConstantHelper.FRAGMENT_MENU)
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            act = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val width = ConstantHelper.getScreenWidth(act)
        // sqrt((w / cos 18°)² − w²) reduces to w · tan 18°, so a width of 1000 gives about 324.9.
        val cuadraAltura =
            Math.sqrt(Math.pow(width / Math.cos(Math.toRadians(18.0)), 2.0) - Math.pow(width.toDouble(), 2.0))
        requireView().findViewById<View>(R.id.medium).layoutParams = (requireView().findViewById<View>(R.id.medium).layoutParams as RelativeLayout.LayoutParams).apply {
            // The value is truncated first, then negated and halved: 324.9 becomes 324, then a top
            // margin of -162, which pulls the view up by that amount.
            setMargins(0, -(cuadraAltura).toInt() / 2, 0, 0)
        }
        requireView().findViewById<RelativeLayout>(R.id.contentPista).layoutParams = (requireView().findViewById<RelativeLayout>(R.id.contentPista).layoutParams as RelativeLayout.LayoutParams).apply {
            setMargins(0, -cuadraAltura.toInt() / 2, 0, 0)
        }
        // Negative bottom padding here and negative top padding on txtplaya apply the same half
        // height to the two text views.
        requireView().findViewById<TextView>(R.id.txtPista).setPadding(0, 0, 0, -(cuadraAltura).toInt() / 2)
        requireView().findViewById<TextView>(R.id.txtplaya).setPadding(0, -(cuadraAltura).toInt() / 2, 0, 0)

        requireView().findViewById<DiagonalLayout>(R.id.diagonalLayout).setOnClickListener {
            (act as MainActivity).loadFragment(ConstantHelper.FRAGMENT_STADIUM)
        }
        requireView().findViewById<RelativeLayout>(R.id.contentPista).setOnClickListener {
            // Sin acción
        }

    }

    companion object {

        @JvmStatic
        fun newInstance(): MenuFragment {

            return MenuFragment()
        }

    }
}
