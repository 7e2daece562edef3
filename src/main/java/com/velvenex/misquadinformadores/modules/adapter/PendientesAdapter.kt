/*
 * Shows a list of matches in a RecyclerView, one card per match, with category, formatted date,
 * team names, status, score and circle-cropped crests loaded through GlideApp. The adapter keeps
 * its own copy of the list, filled at construction and replaced by setList, and onBindViewHolder
 * hands each match with the stored context to TextHolder.bind. Tapping a card stores the match in
 * the RestHelper singleton and asks the hosting MainActivity to load the fragment named by
 * ConstantHelper.FRAGMENT_VALORACION, so the context passed in must be a MainActivity.
 */
package com.velvenex.misquadinformadores.modules.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.velvenex.misquadinformadores.MainActivity
import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.GlideApp
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.pojos.Match

class PendientesAdapter(context: Context, listPartidos: List<Match>) : RecyclerView.Adapter<PendientesAdapter.TextHolder>() {
    /**
     * Holds copies of the caller's elements, so later changes to the caller's list only show after
     * setList is called.
     */
    private var listPartidos: MutableList<Match> = ArrayList()
    /**
     * Used by Glide and cast to MainActivity on click; any other kind of context throws
     * ClassCastException when a card is tapped.
     */
    private val ctx: Context

    /**
     * Replaces the contents in place and redraws every row; an empty list leaves no rows.
     */
    fun setList(listPartidos : List<Match> ) {
        this.listPartidos.clear()
        this.listPartidos.addAll(listPartidos)
        notifyDataSetChanged()
    }

    init {
        ctx = context
        this.listPartidos.addAll(listPartidos)
    }

    class TextHolder constructor(item: View) : RecyclerView.ViewHolder(item) {
        val resultTextView: TextView = item.findViewById(R.id.resultsTextView)

        fun bind(match: Match, ctx: Context) {
            var competicionTextView: TextView = itemView.findViewById(R.id.competicionTextView)
            competicionTextView.text = match.categoria

            var dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
            // fecha must be non-null; a match without a date throws NullPointerException while
            // binding.
            dateTextView.text = ConstantHelper.fechaFormat(match.fecha!!)

            var localTeamTextView: TextView = itemView.findViewById(R.id.localTeamTextView)
            localTeamTextView.text = ConstantHelper.formatText(match.local)

            var visitorTeamTextView: TextView = itemView.findViewById(R.id.visitorTeamTextView)
            visitorTeamTextView.text = ConstantHelper.formatText(match.visitante)

            var matchStatusTextView: TextView = itemView.findViewById(R.id.matchStatusTextView)
            matchStatusTextView.text = match.estado

            // A score is shown only when both results are present; one missing side gives the
            // placeholder.
            if((match.resultado_local!=null) && (match.resultado_visitante!=null)){
                // Beach matches use their own result calculation
                if(match.isPlaya){
                    // Called with 0 for the local side and 1 for the visitor.
                    setTextResultado(match.calcularResultPartidoPlaya(0),match.calcularResultPartidoPlaya(1))
                }else{
                    val resultLocal: Int = if(match.resultado_local!=null) match.resultado_local!!.toInt() else 0
                    val resultVisitante: Int = if(match.resultado_visitante!=null) match.resultado_visitante!!.toInt() else 0
                    // For example, results 3 and 1 display as "3 : 1".
                    setTextResultado(resultLocal, resultVisitante)
                }
            }else{
                // Holders are recycled, so the placeholder must be written here or a previous
                // row's score would remain.
                resultTextView.text = "-- : --"
            }

            val localTeamImageView = itemView.findViewById<ImageView>(R.id.localTeamImageView)
            // If the crest fails to load, the club drawable is shown instead.
            GlideApp.with(ctx).load(match.escudo_local).error(R.drawable.club).circleCrop().into(localTeamImageView)

            val visitorTeamImageView = itemView.findViewById<ImageView>(R.id.visitorTeamImageView)
            GlideApp.with(ctx).load(match.escudo_visitante).error(R.drawable.club).circleCrop().into(visitorTeamImageView)

            var cardView: CardView = itemView.findViewById(R.id.partidoCardView)
            cardView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // This is the same object held in the adapter's list, so the change also
                    // affects how this row's score is computed on a later bind.
                    match.isPlaya = false
                    RestHelper.getInstance().setMatchSelected(match)
                    (ctx as MainActivity).loadFragment(ConstantHelper.FRAGMENT_VALORACION)
                }

            })

        }

        fun setTextResultado(resultLocal: Int, resultVisitante: Int) {
            resultTextView.text = resultLocal.toString() + " : " + resultVisitante.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_partido, parent, false)
        return TextHolder(view)
    }

    override fun getItemCount(): Int {
        return listPartidos.size
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        holder.bind(listPartidos.get(position), ctx)
    }

}
