/*
 * Feeds a RecyclerView with matches grouped under sticky category headers, where each row shows
 * both teams, their crests, up to three set scores and the sets each side won. A tap on a row
 * opens the rating screen for that match. The adapter keeps its own list of the matches. After
 * each load it rebuilds listCambios, the indices where the category changes between neighbours.
 * getHeaderId counts these so every run of same-category matches shares one header id, and a
 * header takes its title from the match at the position it is bound for. A category that appears
 * in two separate runs gets two headers.
 */
package com.velvenex.misquadinformadores.modules.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.velvenex.misquadinformadores.MainActivity
import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.GlideApp
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.pojos.Match

class PlayaAdapter(context: Context, listPartidos: List<Match>) :
    RecyclerView.Adapter<PlayaAdapter.MatchHolder>(), StickyRecyclerHeadersAdapter<PlayaAdapter.HeaderHolder> {

    /**
     * The adapter's own list, filled from the constructor argument and by setList, so changes to
     * the caller's list are not seen until setList runs.
     */
    private var listPartidos: MutableList<Match> = ArrayList()
    /**
     * Indices i where match i and match i+1 differ in categoria, in ascending order; for
     * categories A, A, B, B, B, C it holds [1, 4]. It must be rebuilt whenever listPartidos
     * changes, or header ids go stale.
     */
    private val listCambios: MutableList<Int> = ArrayList()
    private val ctx:Context
    private val fontBold:Typeface

    init {
        this.ctx = context
        this.listPartidos.addAll(listPartidos)
        // Loaded once here and handed to every MatchHolder.bind rather than loaded per row.
        this.fontBold = Typeface.createFromAsset(ctx.assets, "fonts/bold.ttf")
        // Must come after the addAll above, since it reads listPartidos.
        cargarDatosListCambios()
    }

    /**
     * A null argument leaves the adapter empty. Either way the change list is rebuilt before
     * notifyDataSetChanged, so rows and headers redraw from the same data.
     */
    fun setList(listPartidos: List<Match>?) {
        if(listPartidos != null) {
            this.listPartidos.clear()
        } else {
            this.listPartidos = ArrayList()
        }
        if(listPartidos != null) {
            this.listPartidos.addAll(listPartidos)
        }
        cargarDatosListCambios()
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.listitem_partido_playa, parent, false)
        return MatchHolder(v)
    }

    override fun getItemCount(): Int = listPartidos.size

    override fun onBindViewHolder(holder: MatchHolder, position: Int) {
        holder.bind(listPartidos[position], ctx, fontBold)
    }

    // The header id is the number of category changes that come before the position
    override fun getHeaderId(position: Int): Long {
        // Trace with listCambios [1, 4]: position 0 stops at 1 and returns 0; position 2 passes 1
        // (j = 1) and stops at 4, returning 1; position 5 passes both and returns 2. A position
        // equal to a change index still belongs to the run that ends there.
        var j: Long = 0
        var i: Long = 0
        for(item in listCambios) {
            if(i <= position && item >= position) {
                break
            } else {
                i = item.toLong()
                j += 1
            }
        }
        return j
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderHolder {
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_header, parent, false)
        return HeaderHolder(view)
    }

    override fun onBindHeaderViewHolder(viewholder: HeaderHolder?, position: Int) {
        // Every row of a run has the same categoria, so whichever position the header is bound for
        // gives the same title.
        viewholder!!.bind(this.listPartidos[position])
    }

    private fun cargarDatosListCambios() {
        this.listCambios.clear()
        for (i in listPartidos.indices) {
            // The i+1 bound skips the last index, so the final run adds no entry. Categories are
            // compared with equals, so values differing only in case start a new run.
            if ((i+1) < listPartidos.size && !listPartidos[i].categoria.equals(listPartidos[i+1].categoria)) {
                listCambios.add(i);
            }
        }
    }

    class HeaderHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(item: Match) {
            itemView.findViewById<TextView>(R.id.textHeader).text = ConstantHelper.capitalize(item.categoria)
        }
    }

    /**
     * Fills one match row, and the set scores decide which side is bolded, greyed and marked as
     * the winner.
     */
    class MatchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The scores' and names' font and colour as inflated, put back on every bind so a recycled
        // row keeps no bold or grey from the match it showed before.
        private val plain = intArrayOf(R.id.set1Local, R.id.set2Local, R.id.set3Local, R.id.set1Vis, R.id.set2Vis,
            R.id.set3Vis, R.id.setLocalResult, R.id.setVisResult, R.id.txtLocalPlaya, R.id.txtVisPlaya)
            .map { itemView.findViewById<TextView>(it) }.associateWith { it.typeface to it.textColors }

        fun bind(partido: Match, ctx: Context, fontBold:Typeface) {
            itemView.findViewById<TextView>(R.id.txtFechaPlaya).text = partido.fechaFormat()
            itemView.findViewById<TextView>(R.id.txtLocalPlaya).text = ConstantHelper.capitalize(partido.local)
            itemView.findViewById<TextView>(R.id.txtVisPlaya).text = ConstantHelper.capitalize(partido.visitante)
            // If the crest fails to load, Glide shows the default team image instead, also cropped
            // to a circle.
            GlideApp.with(ctx)
                    .load(partido.escudo_local)
                    .circleCrop()
                    .error(GlideApp.with(ctx)
                            .load(R.drawable.default_team)
                            .circleCrop())
                    .into(itemView.findViewById<ImageView>(R.id.imgLocalPlaya))
            GlideApp.with(ctx)
                    .load(partido.escudo_visitante)
                    .circleCrop()
                    .error(GlideApp.with(ctx)
                            .load(R.drawable.default_team)
                            .circleCrop())
                    .into(itemView.findViewById<ImageView>(R.id.imgVisPlaya))

            // The value "-1" is shown as a dash, and any other value is shown as it stands; the
            // same rule holds for all six score fields below.
            if(!partido.resultado_local.equals("-1")) {
                itemView.findViewById<TextView>(R.id.set1Local).text = partido.resultado_local
            } else {
                itemView.findViewById<TextView>(R.id.set1Local).text = "-"
            }

            if(!partido.resultado_local2.equals("-1")) {
                itemView.findViewById<TextView>(R.id.set2Local).text = partido.resultado_local2
            } else {
                itemView.findViewById<TextView>(R.id.set2Local).text = "-"
            }

            if(!partido.resultado_local3.equals("-1")) {
                itemView.findViewById<TextView>(R.id.set3Local).text = partido.resultado_local3
            } else {
                itemView.findViewById<TextView>(R.id.set3Local).text = "-"
            }

            if(!partido.resultado_visitante.equals("-1")) {
                itemView.findViewById<TextView>(R.id.set1Vis).text = partido.resultado_visitante
            } else {
                itemView.findViewById<TextView>(R.id.set1Vis).text = "-"
            }

            if(!partido.resultado_visitante2.equals("-1")) {
                itemView.findViewById<TextView>(R.id.set2Vis).text = partido.resultado_visitante2
            } else {
                itemView.findViewById<TextView>(R.id.set2Vis).text = "-"
            }

            if(!partido.resultado_visitante3.equals("-1")) {
                itemView.findViewById<TextView>(R.id.set3Vis).text = partido.resultado_visitante3
            } else {
                itemView.findViewById<TextView>(R.id.set3Vis).text = "-"
            }

            // Must run after the texts are set and before the set comparisons below, which only
            // add bold and grey on top of this plain look.
            plain.forEach { (view, look) -> view.typeface = look.first; view.setTextColor(look.second) }
            var ganadorLocal  = 0
            var ganadorVis = 0

            // A set is counted only when the local score is present and not "-1", and both scores
            // must then parse as integers or toInt throws. A tie falls to the else branch and
            // counts for the visitor. Example: sets 21-15, 18-21, 15-10 give ganadorLocal 2 and
            // ganadorVis 1.
            if(partido.resultado_local != null && !partido.resultado_local.equals("-1")) {
                if (partido.resultado_local!!.toInt() > partido.resultado_visitante!!.toInt()) {
                    ganadorLocal++
                    itemView.findViewById<TextView>(R.id.set1Local).typeface = fontBold
                    itemView.findViewById<TextView>(R.id.set1Vis).setTextColor(ctx.getResources().getColor(R.color.grey_600))
                } else {
                    ganadorVis++
                    itemView.findViewById<TextView>(R.id.set1Vis).typeface = fontBold
                    itemView.findViewById<TextView>(R.id.set1Local).setTextColor(ctx.getResources().getColor(R.color.grey_600))
                }
            }
            if(partido.resultado_local2 != null && !partido.resultado_local2.equals("-1")) {
                if (partido.resultado_local2!!.toInt() > partido.resultado_visitante2!!.toInt()) {
                    ganadorLocal++
                    itemView.findViewById<TextView>(R.id.set2Local).typeface = fontBold
                    itemView.findViewById<TextView>(R.id.set2Vis).setTextColor(ctx.getResources().getColor(R.color.grey_600))
                } else {
                    ganadorVis++
                    itemView.findViewById<TextView>(R.id.set2Vis).typeface = fontBold
                    itemView.findViewById<TextView>(R.id.set2Local).setTextColor(ctx.getResources().getColor(R.color.grey_600))
                }
            }
            if(partido.resultado_local3 != null && !partido.resultado_local3.equals("-1")) {
                if (partido.resultado_local3!!.toInt() > partido.resultado_visitante3!!.toInt()) {
                    ganadorLocal++
                    itemView.findViewById<TextView>(R.id.set3Local).typeface = fontBold
                    itemView.findViewById<TextView>(R.id.set3Vis).setTextColor(ctx.getResources().getColor(R.color.grey_600))
                } else {
                    ganadorVis++
                    itemView.findViewById<TextView>(R.id.set3Vis).typeface = fontBold
                    itemView.findViewById<TextView>(R.id.set3Local).setTextColor(ctx.getResources().getColor(R.color.grey_600))
                }
            }

            // Sets won per side, which can be 0 to 3 depending on how many sets were counted
            // above.
            itemView.findViewById<TextView>(R.id.setLocalResult).text = ganadorLocal.toString()
            itemView.findViewById<TextView>(R.id.setVisResult).text = ganadorVis.toString()

            // Only a strict local lead marks the local side. An even count, including 0-0 when no
            // set was counted, marks the visitor. Both winner bars are set on every bind so a
            // recycled row never shows two amber bars.
            if(ganadorLocal > ganadorVis) {
                itemView.findViewById<TextView>(R.id.setLocalResult).typeface = fontBold
                itemView.findViewById<View>(R.id.viewWinnerLocal).setBackgroundColor(ctx.resources.getColor(R.color.amber_600))
                itemView.findViewById<View>(R.id.viewWinnerVis).setBackgroundColor(ctx.resources.getColor(R.color.grey_white_1000))
                itemView.findViewById<TextView>(R.id.txtLocalPlaya).typeface = fontBold
            } else {
                itemView.findViewById<View>(R.id.viewWinnerVis).setBackgroundColor(ctx.resources.getColor(R.color.amber_600))
                itemView.findViewById<View>(R.id.viewWinnerLocal).setBackgroundColor(ctx.resources.getColor(R.color.grey_white_1000))
                itemView.findViewById<TextView>(R.id.txtVisPlaya).typeface = fontBold
                itemView.findViewById<TextView>(R.id.setVisResult).typeface = fontBold
            }


            // The match is flagged with isPlaya = true before it is stored as the selected match,
            // so the next screen reads it flagged. ctx must be a MainActivity, or this cast
            // throws.
            itemView.findViewById<RelativeLayout>(R.id.contentAllPlaya).setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    partido.isPlaya = true
                    RestHelper.getInstance().setMatchSelected(partido)
                    (ctx as MainActivity).loadFragment(ConstantHelper.FRAGMENT_VALORACION)
                }
            })
        }
    }
}
