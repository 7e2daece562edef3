/*
 * Feeds a Spinner with Valores entries, showing each entry's nombreValor and reporting
 * idConfiguracion as the item id. The adapter keeps its own mutable copy of the entries, filled in
 * init and replaced by setList, which also tells the Spinner to redraw. getPositionById maps an id
 * back to a position. The closed view and the drop-down rows use separate layouts, each with its
 * own holder class cached in the row's tag.
 */
package com.velvenex.misquadinformadores.modules.fragment.valoracion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.pojos.Valores

class AdapterSpiValoracion(listValues: List<Valores>?, ctx: Context):BaseAdapter(), SpinnerAdapter {
    private var list = mutableListOf<Valores>()
    val inflater = LayoutInflater.from(ctx)

    init {
        if(listValues!=null){
            list.addAll(listValues)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var row = convertView
        val holder:TextHolder

        // A recycled row already carries its holder in tag, so findViewById runs only when a row
        // is first inflated.
        if(row == null){
            row = inflater.inflate(R.layout.spinner_global_text,parent,false)
            holder = TextHolder(row)
            row.tag = holder
        }else{
            holder = row.tag as TextHolder
        }

        holder.txtTexto.text = list[position].nombreValor

        return row!!
    }

    class TextHolder(row: View){
        var txtTexto: TextView = row.findViewById(R.id.txtGlobalSpiner)
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * The Spinner reports idConfiguracion as the item id, the same value getPositionById searches
     * for.
     */
    override fun getItemId(position: Int): Long {
        return list[position].idConfiguracion.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }

    // Returns the index of the first entry whose id matches, or -1 if none does
    fun getPositionById(idValor:Int?):Int{
        list.forEachIndexed { index, valores ->
            if(valores.idConfiguracion.toInt() == idValor){
                return index
            }
        }

        return -1
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var row = convertView
        val holder: TextDownHolder

        if(row == null){
            row = inflater.inflate(R.layout.spinner_down,parent,false)
            holder = TextDownHolder(row)
            row.tag = holder
        }else{
            holder = row.tag as TextDownHolder
        }

        holder.txtTexto.text = list[position].nombreValor

        return row!!
    }

    class TextDownHolder(row: View){
        var txtTexto: TextView = row.findViewById(R.id.txtDownGlobal)
    }

    /**
     * Clearing first means a null list empties the spinner rather than keeping the old entries.
     */
    fun setList(list:List<Valores>?){
        this.list.clear()
        if(list!=null){
            this.list.addAll(list)
        }
        notifyDataSetChanged()
    }
}
