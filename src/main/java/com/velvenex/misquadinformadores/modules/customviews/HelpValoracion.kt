/*
 * Builds the rating help panel by inflating the same help_pendientes layout as HelpPendientes, so
 * it finds the same view ids. It then sets the valoracion title and description strings and has
 * Glide load drawable ayuda3 into the image; the layout override stretches the inflated child over
 * the whole panel.
 */
package com.velvenex.misquadinformadores.modules.customviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.GlideApp

class HelpValoracion(context: Context) : RelativeLayout(context) {
    lateinit var container : RelativeLayout
    lateinit var titulo : TextView
    lateinit var descripcion : TextView

    init {
        addView(View.inflate(context, R.layout.help_pendientes, null))

        container = findViewById(R.id.help_panel_container)
        titulo = findViewById(R.id.txtTitulo)
        descripcion = findViewById(R.id.txtDesc)


        titulo.text = context.resources.getString(R.string.valoracion)
        descripcion.text = context.resources.getString(R.string.desc_help_valoracion)

        GlideApp.with(context).load(R.drawable.ayuda3).into(findViewById<ImageView>(R.id.imgGif))

    }


    /**
     * Every child fills this view, in its own coordinates, instead of RelativeLayout's rule-based
     * placement.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // For left 10 and right 310, the child spans 0 to 300 horizontally, which is the
            // panel's own width.
            child.layout(0, 0, right - left, bottom - top)
        }
    }
}
