/*
 * Runs the login screen. Once the view exists it shows a loading dialog and asks RestHelper for
 * the RRHH client list; the reply fills a spinner, and picking an entry switches the shared base
 * URL. Tapping enter checks the email and password, then calls autenticate with this fragment as
 * listener. loginOK saves the profile and token in SharedPreferences, asks whether to remember the
 * session, then opens the pending screen. onAttach must set act, and onViewCreated must set
 * squadPref, before the callbacks run, because they dereference both.
 */
package com.velvenex.misquadinformadores.modules.fragment

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velvenex.misquadinformadores.MainActivity
import com.velvenex.misquadinformadores.R
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.model.RestHelper
import com.velvenex.misquadinformadores.model.interfaces.ArbitrosRFEBMLoginListener
import com.velvenex.misquadinformadores.model.interfaces.ClientesRRHHRFEBMListener
import com.velvenex.misquadinformadores.model.interfaces.OnItemSelectedSpinnerListener
import com.velvenex.misquadinformadores.model.pojos.ClienteRRHH
import com.velvenex.tooolsdialog.DialogHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 * Use the [LoginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LoginFragment : Fragment(), ArbitrosRFEBMLoginListener,ClientesRRHHRFEBMListener {
    /**
     * Set in onAttach. onResume, onViewCreated and the callbacks cast it to MainActivity or
     * force-unwrap it, so they rely on attachment having happened first.
     */
    private var act : Activity? = null
    private var loging: Boolean = false
    private var token: String?=null
    /**
     * Opened in onViewCreated under the app_name string. loginOK force-unwraps it to write the
     * session data.
     */
    var squadPref: SharedPreferences? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_login, container, false)
    }

    /**
     * Each time the fragment becomes visible, it hides the toolbar and records FRAGMENT_LOGIN as
     * MainActivity's current section.
     */
    override fun onResume() {
        (act as MainActivity).ocultarToolbar()
        (act as MainActivity).setCurrentSection(ConstantHelper.FRAGMENT_LOGIN)
        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity){
            this.act = context
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This loading dialog stays up until RestHelper calls clientesRRHHOK or clientesRRHHKO,
        // both of which hide it.
        DialogHelper.getInstance().showLoadingAlert(activity as MainActivity, null, true)
        RestHelper.getInstance().clientesRRHH(this)

        squadPref = act!!.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE)

        //Mostramos info de la versión de la app
        try {
            // Flag 0 asks for no extra package data. Only versionName is used to fill the
            // app_name_with_version format; if the package lookup fails, a fixed label is shown.
            val pInfo = act!!.packageManager.getPackageInfo(act!!.packageName, 0)
            requireView().findViewById<TextView>(R.id.txtVersionApp).text =
                String.format(getString(R.string.app_name_with_version), pInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            requireView().findViewById<TextView>(R.id.txtVersionApp).text = "Version de la app"
        }

        //Eventos
        requireView().findViewById<TextView>(R.id.btnEntrar).setOnClickListener {
            //Esconder teclado si lo hay
            val view = act!!.currentFocus
            // currentFocus is null when no view has focus, and then the keyboard is left as it is.
            if (view != null) {
                val imm = act!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }

            // The && chain short-circuits, so an empty field gives false without calling
            // checkEmail. The value is true only when the text is non-empty and
            // ConstantHelper.checkEmail accepts it.
            val usuario = requireView().findViewById<EditText>(R.id.editUsuario).text != null && requireView().findViewById<EditText>(R.id.editUsuario).text.toString().isNotEmpty() && ConstantHelper.checkEmail(requireView().findViewById<EditText>(R.id.editUsuario).text.toString())
            // The password needs only to be non-empty; its content is not checked.
            val password = requireView().findViewById<EditText>(R.id.editPassword).text != null && requireView().findViewById<EditText>(R.id.editPassword).text.toString().isNotEmpty()

            if (usuario && password) {
                val user : String = requireView().findViewById<EditText>(R.id.editUsuario).text.toString()
                val pass : String = requireView().findViewById<EditText>(R.id.editPassword).text.toString()
                act?.let { DialogHelper.getInstance().showLoadingAlert(it, null, true) }
                // The result arrives later through loginOK or loginKO, which close the loading
                // dialog opened just above.
                RestHelper.getInstance().autenticate(this, user, pass, 0)
            } else {
                // If either check fails, no request is sent and the usuario_password alert is
                // shown.
                loging = false
                act?.let {
                    DialogHelper.getInstance().showOKAlert(
                        it,
                        R.string.ups,
                        R.string.usuario_password,
                        R.drawable.ic_dialog
                    ) { }
                }
            }
        }
    }

    /**
     * ArrayAdapter fills each row with the item's toString(), so the spinner text comes from
     * ClienteRRHH's toString().
     */
    private fun initSportSpinner(rrhhList : List<ClienteRRHH> ) {
        val dataAdapter = ArrayAdapter(context!!, R.layout.spinner_clientesrrhh_item, rrhhList)
        dataAdapter.setDropDownViewResource(R.layout.spinner_clientesrrhh_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spiDeporte).adapter = dataAdapter

        requireView().findViewById<Spinner>(R.id.spiDeporte).onItemSelectedListener = object :
            OnItemSelectedSpinnerListener {
            // Android also calls this for the initial selection when the adapter is laid out, so
            // position 0's URL is applied without a tap. Each selection replaces
            // ConstantHelper.RFEBM_BASE_URL and then calls RestHelper.resetInstance, so the reset
            // happens after the URL has changed.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val rrhh = requireView().findViewById<Spinner>(R.id.spiDeporte).getItemAtPosition(position) as ClienteRRHH
                ConstantHelper.RFEBM_BASE_URL = rrhh.urlConexion.toString()
                RestHelper.resetInstance()
            }

        }

    }

    //Metodos de la interfaz
    override fun loginOK(id: Long?, caducidad: Date?, token: String?, nombre: String?, apellidos: String?, dni: String?, fecha_nacimiento: String?, telefono: String?, idEquipo: String?) {
        act?.let {
            DialogHelper.getInstance().showLoadingAlert(it, null, false)
            // This pattern turns the expiry into year-month-day and 24-hour hours:minutes:seconds,
            // and the result is stored as Token_limit.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val currentDate: String = sdf.format(caducidad)
            this.token=token
            // The email is read back from the input field, not from the callback's arguments. A
            // null id makes the id!! below throw before apply() runs, so nothing is saved.
            val prefData = squadPref!!.edit()
            prefData.putString("Email", requireView().findViewById<EditText>(R.id.editUsuario).text.toString())
            // The password is not kept: only the session token is; one saved by an earlier version is removed.
            prefData.remove("Pass")
            prefData.putString("Nombre", nombre)
            prefData.putString("Apellidos", apellidos)
            prefData.putString("DNI", dni)
            prefData.putString("Fecha_Nacimiento", fecha_nacimiento)
            prefData.putString("Telefono", telefono)
            prefData.putLong("Id", id!!)
            prefData.putString("Token", token)
            prefData.putString("Token_limit", currentDate)
            prefData.putString("idEquipo",idEquipo)
            prefData.apply()
            // Both buttons open FRAGMENT_PENDIENTES; only "yes" also stores Remember = true, in a
            // separate edit.
            DialogHelper.getInstance().showTwoButtonsAlert(it,resources.getString(R.string.title_aler_session),resources.getString(
                R.string.desc_aler_session),R.drawable.ic_dialog, resources.getString(R.string.yes),{
                val prefData = squadPref!!.edit()
                prefData.putBoolean("Remember", true)
                prefData.apply()
                (it as MainActivity).loadFragment(ConstantHelper.FRAGMENT_PENDIENTES)
            },resources.getString(R.string.no),{
                (it as MainActivity).loadFragment(ConstantHelper.FRAGMENT_PENDIENTES)
            })
        }
    }

    /**
     * The error text is not shown; the user always gets the generic login_conexion message.
     */
    override fun loginKO(error:String?) {
        act?.let {
            DialogHelper.getInstance().showLoadingAlert(it, null, false)
            DialogHelper.getInstance().showOKAlert(
                it,
                R.string.ups,
                R.string.login_conexion,
                R.drawable.ic_dialog
            ) { }
        }
    }

    /**
     * Hides the initial loading dialog, then builds the spinner from the returned list.
     */
    override fun clientesRRHHOK(rrhhList: List<ClienteRRHH>) {
        DialogHelper.getInstance().showLoadingAlert(activity as MainActivity, null, false)
        initSportSpinner(rrhhList)
    }

    /**
     * "Reintentar" shows the loading dialog again and repeats the first request, so the user can
     * retry through this callback until the list loads or they choose "Aceptar".
     */
    override fun clientesRRHHKO(error: String) {
        DialogHelper.getInstance().showLoadingAlert(activity as MainActivity, null, false)
        act?.let {
            DialogHelper.getInstance().showLoadingAlert(it, null, false)
            DialogHelper.getInstance().showTwoButtonsAlert(
                it,
                R.string.ups,
                R.string.rrhh_conexion,
                R.drawable.ic_dialog,
                "Aceptar",
                {},
                "Reintentar",
                {
                    DialogHelper.getInstance().showLoadingAlert(activity as MainActivity, null, true)
                    RestHelper.getInstance().clientesRRHH(this)
                }
            )
        }
    }

    /**
     * newInstance calls the no-argument constructor and passes no arguments Bundle.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment Login.
         */
        @JvmStatic
        fun newInstance(): LoginFragment = LoginFragment()
    }
}
