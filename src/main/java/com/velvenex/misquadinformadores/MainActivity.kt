/*
 * Single activity that swaps fragments in one container and keeps the toolbar, loading overlay and
 * help overlays around them. onCreate picks the login or pending-matches screen from a saved
 * "Remember" flag. It then starts a version check and shows a dialog if the launch intent carries
 * a notification text. loadFragment does the navigation and reuses a back-stack entry when one
 * with the same tag exists. fragmentSelect, which drives back handling and help, changes only
 * through setCurrentSection. isPaused, set in the lifecycle callbacks, blocks fragment
 * transactions while the activity is not in the foreground.
 */
package com.velvenex.misquadinformadores

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.LayoutInflaterCompat

import com.eggheadgames.siren.ISirenListener
import com.eggheadgames.siren.Siren
import com.eggheadgames.siren.SirenAlertType
import com.eggheadgames.siren.SirenVersionCheckType
import com.mikepenz.iconics.context.IconicsLayoutInflater2
import com.mikepenz.iconics.view.IconicsTextView
import com.velvenex.misquadinformadores.model.ConstantHelper
import com.velvenex.misquadinformadores.modules.customviews.HelpPendientes
import com.velvenex.misquadinformadores.modules.customviews.HelpValoracion
import com.velvenex.misquadinformadores.modules.fragment.LoginFragment
import com.velvenex.misquadinformadores.modules.fragment.MenuFragment
import com.velvenex.misquadinformadores.modules.fragment.PendientesFragment
import com.velvenex.misquadinformadores.modules.fragment.StadiumsFragment
import com.velvenex.misquadinformadores.modules.fragment.valoracion.InformesArbitralesFragment
import com.yarolegovich.lovelydialog.LovelyCustomDialog

import io.github.inflationx.viewpump.ViewPumpContextWrapper


/**
 * Activity principal de la App. Actua como Router
 */
class MainActivity : AppCompatActivity(){

    //region VARIABLES_GLOBALES
    private val TAG = MainActivity::class.java.simpleName
    private lateinit var preferences: SharedPreferences
    private val SIREN_JSON_DOCUMENT_URL = "http://apps-server.example/jsonApps"
    /**
     * Current section as reported through setCurrentSection; starts at 0, which may match none of
     * the sections handled in onBackPressed or helpPressed.
     */
    private var fragmentSelect: Int = 0
    /**
     * True from onPause/onStop until onResume; loadFragment drops requests while it is set.
     */
    private var isPaused : Boolean = false
    /**
     * Lets a tap on a help overlay remove it only once.
     */
    private var showingHelp : Boolean = false
    private val toolbar: View by lazy { findViewById(R.id.toolbar) }
    private val iconLogOut: IconicsTextView by lazy { findViewById(R.id.iconLogOut) }
    private val iconHelp: IconicsTextView by lazy { findViewById(R.id.iconHelp) }
    private val viewCargando: View by lazy { findViewById(R.id.viewCargando) }
    private val holder: ViewGroup by lazy { findViewById(R.id.holder) }
    //endregion

    //region ON_CREATE
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because a LayoutInflater accepts only one factory and
        // AppCompat installs its own otherwise. Passing delegate keeps AppCompat view substitution
        // while Iconics handles icon text.
        LayoutInflaterCompat.setFactory2(layoutInflater, IconicsLayoutInflater2(delegate))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        preferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        // Replaces the preferences assigned just above, so "Remember" is read and written in the
        // file named by the app_name string.
        preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE)
        //Si ya hubo un inicio previo
        if (preferences.getBoolean("Remember", false)) {
            loadFragment(ConstantHelper.FRAGMENT_PENDIENTES)
        } else {
            loadFragment(ConstantHelper.FRAGMENT_LOGIN)
        }
        //Compruebo la versión de la App
        checkCurrentAppVersion()
        //Compruebo Notificaciones
        if (intent != null) checkIntentNotification(intent!!)
        //Configuración elementos visuales
        iconLogOut.setOnClickListener {
            // Clearing "Remember" makes the next launch start at login as well as navigating there
            // now; apply writes asynchronously.
            preferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE)
            val editor = preferences.edit()
            editor.putBoolean("Remember", false)
            editor.apply()
            loadFragment(ConstantHelper.FRAGMENT_LOGIN)
        }
        iconHelp.setOnClickListener{
            helpPressed()
        }
        findViewById<View>(R.id.iconMenu).setOnClickListener { loadFragment(ConstantHelper.FRAGMENT_MENU) }
    }
    /**
     * Wrapping the base context is what lets the font interceptor configured in Aplicacion act on
     * views inflated here.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
    //endregion

    //region ACTIVITY_UTILITIES
    override fun onBackPressed() {
        // At login the task is sent to the background instead of finishing. From the menu, a
        // remembered user also leaves, while others return to login. Any other section pops the
        // back stack normally.
        when (fragmentSelect) {
            //Login
            ConstantHelper.FRAGMENT_LOGIN -> {
                moveTaskToBack(true)
            }
            //Menu
            ConstantHelper.FRAGMENT_MENU -> {
                if (preferences.getBoolean("Remember", false)) {
                    moveTaskToBack(true)
                } else {
                    loadFragment(ConstantHelper.FRAGMENT_LOGIN)
                }
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Set before super so a navigation triggered during pausing is already blocked.
     */
    override fun onPause() {
        isPaused = true
        super.onPause()
    }
    override fun onResume() {
        isPaused = false
        super.onResume()
    }
    /**
     * Kept true on stop as well, since a commit after state is saved would throw.
     */
    override fun onStop() {
        isPaused = true
        super.onStop()
    }

    /**
     * loadFragment does not update fragmentSelect itself, so this call is what back handling and
     * help depend on.
     */
    fun setCurrentSection(fragment: Int) {
        this.fragmentSelect = fragment
    }
    //endregion

    //region ROUTING
    /**
     * Navego entre los diferentes fragments
     * @param index -> Fragment que se pide cargar.
     */
     fun loadFragment(index: Int) {
        // Toolbar and help icon are made visible before the pause check, so they change even when
        // navigation is skipped. The menu branch then hides help again.
        mostrarToolbar()
        iconHelp.visibility = View.VISIBLE
        // The request is discarded, not queued; resuming does not replay it.
        if (isPaused)
            return
        when (index) {

            //Menu
            ConstantHelper.FRAGMENT_MENU -> {
                val fragment = MenuFragment()
                iconHelp.visibility = View.GONE
                // Popping with flag 0 removes entries above the tagged one and leaves it on top.
                // With a stack of LOGIN, PENDIENTES, MENU, asking for PENDIENTES pops MENU instead
                // of adding a second PENDIENTES entry.
                if (containsFragment(ConstantHelper.FRAGMENT_MENU_STR)) {
                    supportFragmentManager.popBackStackImmediate(ConstantHelper.FRAGMENT_MENU_STR,0)
                }else{
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.contenedorFragment, fragment,ConstantHelper.FRAGMENT_MENU_STR)
                            .addToBackStack(ConstantHelper.FRAGMENT_MENU_STR)
                            .commit()
                }
            }
            //Login
            ConstantHelper.FRAGMENT_LOGIN -> {
                // Same reuse-or-add pattern as the menu branch, keyed on the login tag.
                val fragment = LoginFragment.newInstance()
                if (containsFragment(ConstantHelper.FRAGMENT_LOGIN_STR)) {
                    supportFragmentManager.popBackStackImmediate(ConstantHelper.FRAGMENT_LOGIN_STR,0)
                }else{
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.contenedorFragment, fragment,ConstantHelper.FRAGMENT_LOGIN_STR)
                            .addToBackStack(ConstantHelper.FRAGMENT_LOGIN_STR)
                            .commit()
                }
            }
            //Partidos pendientes
            ConstantHelper.FRAGMENT_PENDIENTES -> {
                val fragment = PendientesFragment()
                if (containsFragment(ConstantHelper.FRAGMENT_PENDIENTES_STR)) {
                    supportFragmentManager.popBackStackImmediate(ConstantHelper.FRAGMENT_PENDIENTES_STR,0)
                }else{
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.contenedorFragment, fragment,ConstantHelper.FRAGMENT_PENDIENTES_STR)
                            .addToBackStack(ConstantHelper.FRAGMENT_PENDIENTES_STR)
                            .commit()
                }
            }
            //Estadios
            ConstantHelper.FRAGMENT_STADIUM -> {
                val fragment = StadiumsFragment()
                if (containsFragment(ConstantHelper.FRAGMENT_STADIUM_STR)) {
                    supportFragmentManager.popBackStackImmediate(ConstantHelper.FRAGMENT_STADIUM_STR,0)
                }else{
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.contenedorFragment, fragment,ConstantHelper.FRAGMENT_STADIUM_STR)
                            .addToBackStack(ConstantHelper.FRAGMENT_STADIUM_STR)
                            .commit()
                }
            }
            //Valoración arbitral
            ConstantHelper.FRAGMENT_VALORACION -> {
                val fragment = InformesArbitralesFragment()
                if (containsFragment(ConstantHelper.FRAGMENT_VALORACION_STR)) {
                    supportFragmentManager.popBackStackImmediate(ConstantHelper.FRAGMENT_VALORACION_STR,0)
                }else{
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.contenedorFragment, fragment,ConstantHelper.FRAGMENT_VALORACION_STR)
                            .addToBackStack(ConstantHelper.FRAGMENT_VALORACION_STR)
                            .commit()
                }
            }
        }
    }

    /**
     * Linear scan of back-stack entry names. It is true whenever a fragment with this tag was
     * added and not yet popped, even if it is not on top.
     */
    private fun containsFragment(tag: String): Boolean {
        val backStackCount = supportFragmentManager.backStackEntryCount
        for (index in 0 until backStackCount) {
            val backEntry = supportFragmentManager.getBackStackEntryAt(index)
            if (backEntry.name == tag) {
                return true
            }
        }
        return false
    }
    //endregion

    //region VERSION_APP
    private fun checkCurrentAppVersion(){
        // Every update level is set to OPTION, so any newer version found offers the user a
        // choice. The check runs at once against the JSON document at SIREN_JSON_DOCUMENT_URL.
        val siren = Siren.getInstance(applicationContext)
        siren.setSirenListener(sirenListener)
        siren.setMajorUpdateAlertType(SirenAlertType.OPTION)
        siren.setMinorUpdateAlertType(SirenAlertType.OPTION)
        siren.setPatchUpdateAlertType(SirenAlertType.OPTION)
        siren.setRevisionUpdateAlertType(SirenAlertType.OPTION)
        siren.setVersionCodeUpdateAlertType(SirenAlertType.OPTION)
        siren.setmDesc(getString(R.string.app_name))
        siren.setmImagen(BitmapFactory.decodeResource(this.resources,
                R.mipmap.ic_launcher))
        siren.checkVersion(this@MainActivity, SirenVersionCheckType.IMMEDIATELY, SIREN_JSON_DOCUMENT_URL)
    }

    /**
     * Every callback only logs; update choices have no effect on navigation or state here.
     */
    private var sirenListener: ISirenListener = object : ISirenListener {
        override fun onShowUpdateDialog() {
            Log.d(TAG, "onShowUpdateDialog")
        }

        override fun onLaunchGooglePlay() {
            Log.d(TAG, "onLaunchGooglePlay")
        }

        override fun onSkipVersion() {
            Log.d(TAG, "onSkipVersion")
        }

        override fun onCancel() {
            Log.d(TAG, "onCancel")
        }

        override fun onDetectNewVersionWithoutAlert(message: String) {
            Log.d(TAG, "onDetectNewVersionWithoutAlert: $message")
        }

        override fun onError(e: Exception) {
            Log.d(TAG, "onError")
            e.printStackTrace()
        }
    }
    //endregion

    //region GETTERS_&_SETTERS_OTHERS
    fun getSquadPref(): SharedPreferences{
        // Fails with an uninitialised-property error if called before onCreate assigns
        // preferences.
        return preferences
    }

    fun ocultarToolbar() {
        toolbar.visibility = View.GONE
    }

    fun mostrarToolbar() {
        toolbar.visibility = View.VISIBLE
    }

    /**
     * Shows the loading view over the content; callers must pair it with ocultarCargando, since
     * nothing here hides it automatically.
     */
    fun mostrarCargando() {
        viewCargando.visibility = View.VISIBLE
    }

    fun ocultarCargando() {
        viewCargando.visibility = View.GONE
    }
    //endregion

    //region ONACTIVITYRESULT
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
    //endregion

    //region NOTIFICACIONES
    fun checkIntentNotification(intent: Intent){
        // A dialog appears only when the extras hold a string under PARAM_NOTI_URL; that string is
        // shown as the message body.
        if (intent.extras != null) {
            if (intent.extras!!.getString(ConstantHelper.PARAM_NOTI_URL) != null) {
                val dialog = LovelyCustomDialog(this@MainActivity)
                val vista = LayoutInflater.from(this@MainActivity).inflate(R.layout.item_contacto, null, true)
                val contenido = vista.findViewById<TextView>(R.id.textContent)
                val textoDialogo = vista.findViewById<TextView>(R.id.textViewContacto)
                val btnContacto = vista.findViewById<Button>(R.id.btnContactoTribuna)
                val btnVer = vista.findViewById<Button>(R.id.btnAppMovil)
                val btnCancelarCon = vista.findViewById<Button>(R.id.btnCancelarCon)
                // Reuses the contact layout: the contact button and its heading are hidden and the
                // other two buttons are relabelled.
                btnContacto.visibility = View.GONE
                btnVer.text = resources.getString(R.string.ver)
                btnCancelarCon.text = resources.getString(R.string.cancelar)
                contenido.text = intent.extras!!.getString(ConstantHelper.PARAM_NOTI_URL)
                textoDialogo.visibility = View.GONE
                dialog.setView(vista)
                        .setIcon(R.drawable.misquad_notifi)
                        .setTopColorRes(R.color.colorPrimary)
                        .setListener(R.id.btnAppMovil) {
                            dialog.dismiss()
                            // Only text containing "http" is opened in a viewer. Any other
                            // notification text just closes the dialog when Ver is pressed.
                            if (intent.extras!!.getString(ConstantHelper.PARAM_NOTI_URL)!!.contains("http")) {
                                val i = Intent(Intent.ACTION_VIEW)
                                i.data = Uri.parse(intent.extras!!.getString(ConstantHelper.PARAM_NOTI_URL))
                                startActivity(i)
                            }
                        }
                        .setListener(R.id.btnCancelarCon) { dialog.dismiss() }
                        .setCancelable(true)
                dialog.show()
                // Accion cancelar contacto
                btnCancelarCon.setOnClickListener { dialog.dismiss() }

            }
        }
    }
    //endregion

    //region HELP
    fun helpPressed(){
        // Only the pending-matches and valoración sections build an overlay; in any other section
        // viewSelected stays null and nothing is shown.
        var viewSelected : View? = null
        when(fragmentSelect){
        //PARTIDOS PENDIENTES
        ConstantHelper.FRAGMENT_PENDIENTES -> {
            viewSelected = HelpPendientes(this)
            // Tapping the overlay's container removes it and clears showingHelp.
            viewSelected.container.setOnClickListener{
                if (showingHelp){
                    showingHelp = false
                    holder.removeView(viewSelected)
                }
            }
        }
        //VALORACION ARBITRAL
        ConstantHelper.FRAGMENT_VALORACION ->{
            viewSelected = HelpValoracion(this)
            viewSelected.container.setOnClickListener{
                if (showingHelp){
                    showingHelp = false
                    holder.removeView(viewSelected)
                }
            }
        }
        }
        if (viewSelected != null){
            holder.addView(viewSelected)
            // Brought to front so it draws above the holder's other children.
            viewSelected.bringToFront()
            showingHelp = true
        }
    }
    //endregion
}
