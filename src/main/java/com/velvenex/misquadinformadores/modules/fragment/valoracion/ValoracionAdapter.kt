/*
 * Shows a flat list of category headers and rating parameters in a RecyclerView, with one row
 * layout per parameter kind, and writes the user's input straight back into arbitro.valores as
 * Valoracion entries. getItemViewType turns a Parametro's idTipo into a view type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder looks up the stored Valoracion
 * for that parameter, shows it, and attaches listeners that add, update or remove that entry in
 * place. setList swaps in a new list, arbitro and isValorado and rebinds every row; when
 * isValorado is true the spinner, slider and text inputs are disabled.
 */
package com.velvenex.misquadinformadores.modules.fragment.valoracion

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.pojos.Arbitro
import com.velvenex.misquadinformadores.model.pojos.Categoria
import com.velvenex.misquadinformadores.model.pojos.ObjectLista
import com.velvenex.misquadinformadores.model.pojos.Parametro
import com.velvenex.misquadinformadores.model.pojos.Valoracion
import com.velvenex.misquadinformadores.model.pojos.Valores
import com.xw.repo.BubbleSeekBar

import java.util.Locale

/**
 * listObject is cleared and refilled in place by setList, so a list passed here is emptied and
 * refilled by later setList calls.
 */
class ValoracionAdapter(
    ctx: Context,
    var listObject: MutableList<ObjectLista>,
    var arbitro: Arbitro,
    var isValorado: Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Used for the dp-to-px conversion, for color lookups and for building the spinner adapter.
     */
    private var context: Context
    /**
     * Keyed by holder instance: holds the TextWatcher last attached to each TextoHolder's
     * EditText, so a rebind can detach it.
     */
    private var listCallback = mutableMapOf<RecyclerView.ViewHolder,TextWatcher>()

    /**
     * The values 1 to 5 match the idTipo codes, so onBindViewHolder can compare idTipo directly
     * with these constants.
     */
    private val typeListado = 1
    private val typeValores = 2
    private val typeTexto = 3
    private val typeListadoMultiple = 4
    private val typeRango = 5
    /**
     * Zero is the fallback type, which onCreateViewHolder renders as a category row.
     */
    private var typeCategoria = 0
    init {
        context = ctx
    }


    /**Funcion para agrega la lista de los Objetos a mostrar*/
    fun setList(listObject: List<ObjectLista>?, arbitro: Arbitro,isValorado:Boolean) {
        // A non-null list empties the current one before copying in its items; null installs a new
        // empty list, so the adapter then shows zero rows.
        if(listObject!=null){
            this.listObject.clear()
        }else{
            this.listObject = mutableListOf<ObjectLista>()
        }
        listObject?.let { this.listObject.addAll(it) }
        this.arbitro= arbitro
        this.isValorado = isValorado
        // A full rebind is needed so that listeners built in onBindViewHolder capture the new
        // arbitro and isValorado.
        notifyDataSetChanged()
    }

    /**
     * Types 1 and 4 share the listado layout and holder, and types 2 and 5 share the valores
     * layout and holder. Type 3 gets the text row, and every other value, including 0, gets the
     * category row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == typeListado) {
            val view = inflater.inflate(R.layout.recycler_listado, parent, false)
            return ListadoHolder(view)
        } else if (viewType == typeValores) {
            val view = inflater.inflate(R.layout.recycler_valores, parent, false)
            return ValoresHolder(view)
        } else if (viewType == typeTexto) {
            val view = inflater.inflate(R.layout.recycler_texto, parent, false)
            return TextoHolder(view)
        } else if (viewType == typeListadoMultiple) {
            val view = inflater.inflate(R.layout.recycler_listado, parent, false)
            return ListadoHolder(view)
        } else if (viewType == typeRango) {
            val view = inflater.inflate(R.layout.recycler_valores, parent, false)
            return ValoresHolder(view)
        } else {
            val view = inflater.inflate(
                R.layout.recycler_categoria, parent,
                false
            )
            return CategoriaHolder(view)
        }

    }

    override fun getItemCount(): Int {
        return listObject.size
    }


    /**
     * For example, a Parametro with idTipo 3 gives typeTexto, while idTipo 9 or any Categoria
     * gives typeCategoria.
     */
    override fun getItemViewType(position: Int): Int {
        var type = typeCategoria;
        if (listObject.get(position) is Parametro) {
            var parametro = listObject.get(position) as Parametro
            when (parametro.idTipo.toInt()) {
                1 -> type = typeListado
                2 -> type = typeValores;
                3 -> type = typeTexto;
                4 -> type = typeListadoMultiple
                5 -> type = typeRango
                else -> {
                    type = typeCategoria;
                }
            }
        } else {
            type = typeCategoria;
        }
        return type;
    }


    override fun onBindViewHolder(holderPadre: RecyclerView.ViewHolder, position: Int) {


        if (listObject.get(position) is Parametro) {
            var parametro = listObject.get(position) as Parametro
            // Linear search for the first Valoracion whose idParametro matches; null means this
            // parameter is unrated. The listeners below capture this variable and mutate or
            // replace it.
            var valoracion: Valoracion? = null
            for (valor in arbitro.valores){
                if(valor.idParametro==parametro.idParametro){
                    valoracion = valor
                    break
                }
            }
            // Uses the same idTipo codes as getItemViewType, so the holder cast in each branch
            // matches the layout that was inflated.
            when (parametro.idTipo.toInt()) {
                typeListado -> {
                    var holder = holderPadre as ListadoHolder
                    holder.bind(parametro)
                    val params=holder.listadoCardView.layoutParams as ConstraintLayout.LayoutParams
                    // The row indent is an 8dp base plus the parameter's own marginLeft in dp; for
                    // example, marginLeft 0 gives 8dp.
                    params.leftMargin= dpToPx(8+parametro.marginLeft,context)
                    holder.listadoCardView.setLayoutParams(params)
                    // Copies the options and puts a placeholder with id "-1" at index 0, so
                    // spinner position p maps to parametro.valores[p - 1]. A null valores throws
                    // here.
                    val cuatroTypeList = parametro.valores!!.toMutableList()
                    cuatroTypeList.add(0, Valores("Seleccione el valor", "-1"))
                    // The holder keeps its spinner adapter across binds and only swaps the data,
                    // instead of building a new adapter on every bind.
                    if(holder.adapterValoracion!=null){
                        holder.adapterValoracion!!.setList(cuatroTypeList)
                    }else{
                        holder.adapterValoracion =
                            AdapterSpiValoracion(cuatroTypeList, this.context )
                    }
                    holder.spinner.setAdapter(holder.adapterValoracion )
                    // Restores the stored choice by asking the adapter for the position of that
                    // idValor.
                    if(valoracion?.idValor!=null){
                        holder.spinner.setSelection(holder.adapterValoracion!!.getPositionById(valoracion.idValor!!.toInt()))
                    }
                    holder.spinner.isEnabled = !isValorado
                        // This replaces the listener from any earlier bind of this holder, so only
                        // the current parametro is written.
                        holder.spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // La posicion 0 es "Seleccione el valor": se quita la valoracion
                                if(position==0){
                                    // For an unrated row valoracion is null, so this remove does
                                    // nothing. The variable is not cleared, so a later pick reuses
                                    // the same object.
                                    arbitro.valores.remove(valoracion)
                                }else{
                                    if (valoracion!=null){
                                        // The chosen option's idConfiguracion is stored as the
                                        // Valoracion's idValor.
                                        valoracion!!.idValor = cuatroTypeList[position].idConfiguracion
                                    }else{
                                        valoracion = Valoracion()
                                        valoracion!!.idParametro = parametro.idParametro
                                        valoracion!!.idConfiguracion = parametro.idConfiguracion
                                        valoracion!!.idValor = cuatroTypeList[position].idConfiguracion
                                    }
                                    // Removing and then adding leaves this object in the list
                                    // once, whether or not it was already there.
                                    arbitro.valores.remove(valoracion!!)
                                    arbitro.valores.add(valoracion!!)
                                }
                            }
                            override fun onNothingSelected(parent: AdapterView<*>?) {
                            }
                        })
                }
                typeValores -> {
                    var holder = holderPadre as ValoresHolder
                    holder.bind(parametro)
                    val params=holder.valoresCardView.layoutParams as ConstraintLayout.LayoutParams
                    params.leftMargin= dpToPx(8+parametro.marginLeft,context)
                    holder.valoresCardView.setLayoutParams(params)
                    // The clear button puts the slider back at minimo, restores the primary colors
                    // that mark an unset value, hides itself and drops the Valoracion from the
                    // list.
                    holder.borrarTextView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            holder.sliderValores.setProgress(parametro.minimo!!.toFloat())
                            holder.sliderValores.setThumbColor(context.resources.getColor(R.color.colorPrimary))
                            holder.sliderValores.setSecondTrackColor(context.resources.getColor(R.color.colorPrimary))
                            holder.borrarTextView.setVisibility(View.INVISIBLE)
                            arbitro.valores.remove(valoracion)
                        }
                    })
                    // While dragging, the listener only restyles the slider white and shows the
                    // clear button when not rated; the value is saved only on release.
                    holder.sliderValores.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
                        override fun onProgressChanged(
                            bubbleSeekBar: BubbleSeekBar?,
                            progress: Int,
                            progressFloat: Float,
                            fromUser: Boolean
                        ) {
                            if (bubbleSeekBar != null) {
                                holder.sliderValores.setThumbColor(context.resources.getColor(R.color.slider_white))
                                holder.sliderValores.setSecondTrackColor(context.resources.getColor(R.color.slider_white))
                                if(!isValorado){
                                    holder.borrarTextView.setVisibility(View.VISIBLE)
                                }
                            }
                        }

                        override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
                            // The released position is stored as an integer string; for example,
                            // progress 7 becomes "7".
                            if (valoracion!=null){
                                valoracion!!.valorNumerico = progress.toString()
                            }else{
                                valoracion = Valoracion()
                                valoracion!!.idParametro = parametro.idParametro
                                valoracion!!.idConfiguracion = parametro.idConfiguracion
                                valoracion!!.valorNumerico = progress.toString()
                            }
                            arbitro.valores.remove(valoracion!!)
                            arbitro.valores.add(valoracion!!)
                        }

                        override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
                        }
                    })

                    // The slider range runs from minimo to maximo, split into getSeccion()
                    // sections, and steps snap to those sections. A null minimo or maximo throws.
                    holder.sliderValores.getConfigBuilder()
                        .max(parametro.maximo!!.toFloat())
                        .min(parametro.minimo!!.toFloat())
                        .sectionCount(parametro.getSeccion())
                        .trackColor(context.resources.getColor(R.color.slider_text))
                        .secondTrackColor(context.resources.getColor(R.color.slider_white))
                        .thumbTextColor(context.resources.getColor(R.color.slider_white))
                        .bubbleColor(context.resources.getColor(R.color.colorPrimary))
                        .floatType()
                        .showSectionMark()
                        .autoAdjustSectionMark()
                        .seekStepSection()
                        .trackSize(3)
                        .hideBubble()
                        .build()


                    holder.sliderValores.correctOffsetWhenContainerOnScrolling()
                    // A stored number is shown on the slider. Otherwise the slider sits at minimo
                    // in the primary color, which marks it as unset.
                    if(valoracion?.valorNumerico!=null){
                        holder.sliderValores.setProgress(valoracion!!.valorNumerico!!.toFloat())
                        holder.borrarTextView.setVisibility(View.VISIBLE)
                    }else{
                        holder.sliderValores.setProgress(parametro.minimo!!.toFloat())
                        holder.sliderValores.setThumbColor(context.resources.getColor(R.color.colorPrimary))
                        holder.sliderValores.setSecondTrackColor(context.resources.getColor(R.color.colorPrimary))
                        holder.borrarTextView.setVisibility(View.INVISIBLE)
                    }
                    // When rated, the slider is locked, and the clear button is removed from the
                    // layout entirely.
                    holder.sliderValores.isEnabled = !isValorado
                    if (isValorado){
                        holder.borrarTextView.setVisibility(View.GONE)
                    }
                }
                typeTexto -> {
                    var holder = holderPadre as TextoHolder
                    holder.bind(parametro)
                    val params=holder.textoCardView.layoutParams as ConstraintLayout.LayoutParams
                    params.leftMargin= dpToPx(8+parametro.marginLeft,context)
                    holder.textoCardView.setLayoutParams(params)
                    // The watcher from this holder's previous bind is detached before setText.
                    // Otherwise the restored text would fire that old watcher and write into the
                    // Valoracion of whatever parametro it was built for. No Valoracion empties it.
                    if (listCallback.get(holder)!=null){
                        holder.editTextValoracion.removeTextChangedListener(listCallback.get(holder))
                    }
                    holder.editTextValoracion.setText(valoracion?.valorTexto)

                    val callback = object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {

                        }

                        // Runs on every edit: empty text removes the entry, and any other text
                        // creates or updates this parameter's Valoracion and stores it once in the
                        // list.
                        override fun afterTextChanged(s: Editable?) {
                            if(s.toString().isEmpty()){
                                arbitro.valores.remove(valoracion)
                            }else{
                                if (valoracion!=null){
                                    valoracion!!.valorTexto = s.toString()
                                }else{
                                    valoracion = Valoracion()
                                    valoracion!!.idParametro = parametro.idParametro
                                    valoracion!!.idConfiguracion = parametro.idConfiguracion
                                    valoracion!!.valorTexto = s.toString()
                                }
                                arbitro.valores.remove(valoracion!!)
                                arbitro.valores.add(valoracion!!)
                            }
                        }
                    }
                    // The watcher is stored by holder so the next bind of this holder can remove
                    // it before reusing the EditText.
                    listCallback.put(holder,callback)
                    holder.editTextValoracion.addTextChangedListener(callback)
                    // Set after the watcher is attached; disabling the field blocks user edits, so
                    // a rated form is not changed from this row.
                    holder.editTextValoracion.isEnabled = !isValorado
                }
                // Only the parameter name is shown for the multiple-choice kind; no value is
                // loaded or saved for it.
                typeListadoMultiple -> {
                    var holder = holderPadre as ListadoHolder
                    holder.bind(parametro)

                }
                // Only the parameter name is shown for the range kind; the slider is neither
                // configured nor wired here.
                typeRango -> {
                    var holder = holderPadre as ValoresHolder
                    holder.bind(parametro)
                }
                else -> {

                }
            }

        } else if (listObject.get(position) is Categoria) {
            // Category rows carry no input; they only set header text, dividers and indent.
            var holder = holderPadre as CategoriaHolder

            val categoria = listObject.get(position) as Categoria

            holder.bind(categoria);
            // A top-level category (idPadre null or empty) shows the divider below it. It also
            // shows the spacer above it, except at position 0, so the first header has no gap on
            // top. Sub-categories hide both.
            holder.inferiorView.visibility =
                if (categoria.idPadre == null || categoria.idPadre.isEmpty()
                ) View.VISIBLE else View.GONE
            holder.espacioSuperior.visibility =
                if ((categoria.idPadre == null || categoria.idPadre.isEmpty())&&position!=0)
                    View.VISIBLE else View.GONE;
            val params = holder.categoriaTextView.layoutParams as ConstraintLayout.LayoutParams
            // Category indent uses marginLeft alone, with no 8dp base, unlike the parameter rows.
            params.leftMargin=dpToPx(categoria.marginLeft,context)
            holder.categoriaTextView.setLayoutParams(params)
        }
    }
    /**
     * Converts a dp value to pixels for the current display and truncates
     * toward zero. For example, 24dp at density 2.625 gives 63px.
     */
    fun dpToPx(dp:Int,context: Context):Int{
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
                .toInt()
    }

    /**
     * Holds the header text, the divider below it and the spacer above it for a category row.
     */
    class CategoriaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val categoriaTextView: TextView = view.findViewById(R.id.categoriaTextView)
        val inferiorView: View = view.findViewById(R.id.inferiorView)
        val espacioSuperior: View = view.findViewById(R.id.espacionView)
        /**
         * Shows the category name in upper case, using the device's default locale.
         */
        fun bind(categoria: Categoria) {
            val nombreTextView: TextView = itemView.findViewById(R.id.categoriaTextView)
            nombreTextView.text = categoria.nombre.uppercase(Locale.getDefault())
        }
    }
    /**
     * The holder keeps adapterValoracion for the life of the holder, so the spinner adapter is
     * reused when the row is rebound.
     */
    class ListadoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val spinner: Spinner = view.findViewById(R.id.listadoSpinner)
        val listadoCardView: CardView = view.findViewById(R.id.listadoCardView)
        var adapterValoracion :AdapterSpiValoracion?= null
        fun bind(parametro: Parametro) {
            val nombreTextView: TextView = itemView.findViewById(R.id.listaTextView)
            nombreTextView.text = parametro.nombre
        }
    }
    /**
     * Holds the slider, the clear button and the card for numeric-value rows.
     */
    class ValoresHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sliderValores: BubbleSeekBar = view.findViewById(R.id.sliderValores)
        val borrarTextView: TextView = view.findViewById(R.id.borrarTextView)
        val valoresCardView:CardView = view.findViewById(R.id.valoresCardView)
        fun bind(parametro: Parametro) {
            val nombreTextView: TextView = itemView.findViewById(R.id.valoresTextView)
            nombreTextView.text = parametro.nombre
        }
    }
    /**
     * Holds the free-text field and its card; the attached watcher is tracked in listCallback, not
     * in the holder.
     */
    class TextoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val editTextValoracion: EditText = view.findViewById(R.id.editTextValoracion)
        val textoCardView:CardView= view.findViewById(R.id.textoCardView)

        fun bind(parametro: Parametro) {
            val nombreTextView: TextView = itemView.findViewById(R.id.textoTextView)
            nombreTextView.text = parametro.nombre
        }
    }

}
