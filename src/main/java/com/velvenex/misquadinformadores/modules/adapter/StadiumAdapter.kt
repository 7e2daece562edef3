/*
 * Shows a list of Stadium items in a RecyclerView, each row showing the stadium's nombre_campo
 * passed through ConstantHelper.capitalize. The adapter keeps its own copy of the stadiums, filled
 * at construction and replaced in full by setList, and reports a tapped row's index to the
 * DiscreteOnClickListener the caller supplies.
 */
package com.velvenex.misquadinformadores.modules.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.interfaces.DiscreteOnClickListener
import com.velvenex.misquadinformadores.model.pojos.Stadium

class StadiumAdapter(context: Context, listStadiums : List<Stadium>, private val listener: DiscreteOnClickListener) : RecyclerView.Adapter<StadiumAdapter.SliderHolder>()  {

    /**
     * The adapter owns this list, so later changes to the caller's list do not show until setList
     * is called.
     */
    private val listStadiums : MutableList<Stadium> = ArrayList()
    private val ctx : Context = context

    init {
        this.listStadiums.addAll(listStadiums)
    }

    fun setList(listStadiums: List<Stadium>) {
        this.listStadiums.clear()
        this.listStadiums.addAll(listStadiums)
        // Every row is rebound, so each click listener again reports the index of its new stadium.
        this.notifyDataSetChanged()
    }

    class SliderHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(stadium: Stadium, listener: DiscreteOnClickListener, position: Int) {

            itemView.findViewById<TextView>(R.id.textNombreCampo).text = ConstantHelper.capitalize(stadium.nombre_campo)
            // Only the name TextView is clickable, and the index it sends is the position given at
            // bind time.
            itemView.findViewById<TextView>(R.id.textNombreCampo).setOnClickListener {
                listener.onClickDiscreteItem(position)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderHolder {
        return SliderHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.listitem_stadium,
                parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listStadiums.size
    }

    override fun onBindViewHolder(holder: SliderHolder, position: Int) {
        val stadium = listStadiums[position]
        holder.bind(stadium, listener, position)
    }

}
