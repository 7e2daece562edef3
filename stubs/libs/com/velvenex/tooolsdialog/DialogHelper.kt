// Stand-in for com.velvenex.tooolsdialog.DialogHelper (library not served here): the app maker's dialog
// helper, a singleton that shows one blocking loading dialog and one- or two-button alerts built with
// android.app.AlertDialog. Titles, messages and button texts come as string resource ids or as text.
package com.velvenex.tooolsdialog

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class DialogHelper private constructor() {

    private var defaultIcon = 0
    private var defaultColor = 0

    private var loading: AlertDialog? = null
    private var loadingActivity: Activity? = null
    private var loadingText: TextView? = null

    /** Remembers the icon used when a call gives none, and the colour of the alerts' buttons. */
    fun initDefaultValues(iconRes: Int, colorRes: Int) {
        defaultIcon = iconRes
        defaultColor = colorRes
    }

    /** Shows (show = true) or hides the single non-cancelable loading dialog. */
    fun showLoadingAlert(activity: Activity, text: String?, show: Boolean) {
        val message = text ?: "Cargando..."
        val current = loading
        if (show && current != null && current.isShowing && loadingActivity === activity) {
            loadingText?.text = message
            return
        }
        dismissLoading()
        if (!show) return

        val density = activity.resources.displayMetrics.density
        val pad = (24 * density).toInt()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(pad, pad, pad, pad)
        layout.addView(ProgressBar(activity))
        val label = TextView(activity)
        label.text = message
        label.setPadding(pad, 0, 0, 0)
        layout.addView(label)

        val dialog = AlertDialog.Builder(activity)
            .setView(layout)
            .setCancelable(false)
            .create()
        dialog.show()
        loading = dialog
        loadingActivity = activity
        loadingText = label
    }

    private fun dismissLoading() {
        val dialog = loading
        val owner = loadingActivity
        // A dialog whose activity is already gone has lost its window: there is nothing to dismiss.
        if (dialog != null && owner != null && !owner.isFinishing && !owner.isDestroyed && dialog.isShowing) {
            dialog.dismiss()
        }
        loading = null
        loadingActivity = null
        loadingText = null
    }

    fun showOKAlert(activity: Activity, title: Int, message: Int, iconRes: Int = 0, onOk: () -> Unit = {}) =
        okAlert(activity, activity.getString(title), activity.getString(message), iconRes, onOk)

    fun showOKAlert(activity: Activity, title: Int, message: String, iconRes: Int = 0, onOk: () -> Unit = {}) =
        okAlert(activity, activity.getString(title), message, iconRes, onOk)

    fun showTwoButtonsAlert(activity: Activity, title: String, message: String, iconRes: Int,
                            positive: String, onPositive: () -> Unit, negative: String, onNegative: () -> Unit) =
        twoButtons(activity, title, message, iconRes, positive, onPositive, negative, onNegative)

    fun showTwoButtonsAlert(activity: Activity, title: String, message: String, iconRes: Int,
                            positive: Int, onPositive: () -> Unit, negative: Int, onNegative: () -> Unit) =
        twoButtons(activity, title, message, iconRes,
            activity.getString(positive), onPositive, activity.getString(negative), onNegative)

    fun showTwoButtonsAlert(activity: Activity, title: Int, message: String, iconRes: Int,
                            positive: Int, onPositive: () -> Unit, negative: Int, onNegative: () -> Unit) =
        twoButtons(activity, activity.getString(title), message, iconRes,
            activity.getString(positive), onPositive, activity.getString(negative), onNegative)

    fun showTwoButtonsAlert(activity: Activity, title: Int, message: Int, iconRes: Int,
                            positive: Int, onPositive: () -> Unit, negative: Int, onNegative: () -> Unit) =
        twoButtons(activity, activity.getString(title), activity.getString(message), iconRes,
            activity.getString(positive), onPositive, activity.getString(negative), onNegative)

    fun showTwoButtonsAlert(activity: Activity, title: Int, message: Int, iconRes: Int,
                            positive: String, onPositive: () -> Unit, negative: String, onNegative: () -> Unit) =
        twoButtons(activity, activity.getString(title), activity.getString(message), iconRes,
            positive, onPositive, negative, onNegative)

    private fun okAlert(activity: Activity, title: String, message: String, iconRes: Int, onOk: () -> Unit) {
        val dialog = builder(activity, title, message, iconRes)
            .setPositiveButton("Aceptar") { d, _ -> d.dismiss(); onOk() }
            .create()
        show(activity, dialog)
    }

    private fun twoButtons(activity: Activity, title: String, message: String, iconRes: Int,
                           positive: String, onPositive: () -> Unit, negative: String, onNegative: () -> Unit) {
        val dialog = builder(activity, title, message, iconRes)
            .setPositiveButton(positive) { d, _ -> d.dismiss(); onPositive() }
            .setNegativeButton(negative) { d, _ -> d.dismiss(); onNegative() }
            .create()
        show(activity, dialog)
    }

    // Alerts are not cancelable, so one of their buttons (and its callback) always ends them.
    private fun builder(activity: Activity, title: String, message: String, iconRes: Int): AlertDialog.Builder {
        val icon = if (iconRes != 0) iconRes else defaultIcon
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
        if (icon != 0) builder.setIcon(icon)
        return builder
    }

    private fun show(activity: Activity, dialog: AlertDialog) {
        dialog.show()
        if (defaultColor != 0) {
            val color = activity.getColor(defaultColor)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
        }
    }

    companion object {
        private val single = DialogHelper()

        @JvmStatic
        fun getInstance(): DialogHelper = single

        // Kotlin callers also read the singleton as `DialogHelper.instance`; its JVM getter is renamed so
        // it does not clash with getInstance().
        @get:JvmName("instanceProperty")
        val instance: DialogHelper
            get() = single
    }
}
