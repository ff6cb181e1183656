/*
 * Callers use this wrapper in place of the cn.pedant dialog. The constructor chooses the dialog
 * type, and each method forwards to the wrapped dialog. Click listeners are adapted so they
 * receive this wrapper rather than the library dialog. The type constants copy the library's
 * values, so changeAlertType takes the same numbers as the constructor.
 */
package com.talredex.Views.SweetAlert

import android.content.Context
import android.graphics.drawable.Drawable
import cn.pedant.SweetAlert.SweetAlertDialog as PedantDialog

/**
 * Wraps the cn.pedant SweetAlert dialog; setters return this dialog so they can be chained. A
 * given drawable is shown in place of the type's icon until the type is changed.
 */
class SweetAlertDialog(context: Context?, alertType: Int, drawable: Drawable? = null) {

    /**
     * When a drawable is given, alertType is ignored and the dialog starts as CUSTOM_IMAGE_TYPE;
     * the init block below then sets the image.
     */
    private val dialog = PedantDialog(context, if (drawable != null) PedantDialog.CUSTOM_IMAGE_TYPE else alertType)

    init {
        if (drawable != null) dialog.setCustomImage(drawable)
    }

    /**
     * Declared as a fun interface so Kotlin callers can pass a lambda.
     */
    fun interface OnSweetClickListener {
        fun onClick(sweetAlertDialog: SweetAlertDialog)
    }

    companion object {
        const val ERROR_TYPE = PedantDialog.ERROR_TYPE
        const val SUCCESS_TYPE = PedantDialog.SUCCESS_TYPE
        const val WARNING_TYPE = PedantDialog.WARNING_TYPE
        const val PROGRESS_TYPE = PedantDialog.PROGRESS_TYPE
    }

    fun setTitleText(text: String?): SweetAlertDialog {
        dialog.setTitleText(text)
        return this
    }

    fun setConfirmText(text: String?): SweetAlertDialog {
        dialog.setConfirmText(text)
        return this
    }

    fun setCancelText(text: String?): SweetAlertDialog {
        dialog.setCancelText(text)
        return this
    }

    /**
     * A null listener makes the button just dismiss the dialog.
     */
    fun setConfirmClickListener(listener: OnSweetClickListener?): SweetAlertDialog {
        // The adapter drops the library's dialog argument and passes this wrapper, so a listener
        // can chain the wrapper's setters or call dismissWithAnimation.
        dialog.setConfirmClickListener(listener?.let { PedantDialog.OnSweetClickListener { _ -> it.onClick(this) } })
        return this
    }

    fun setCancelClickListener(listener: OnSweetClickListener?): SweetAlertDialog {
        dialog.setCancelClickListener(listener?.let { PedantDialog.OnSweetClickListener { _ -> it.onClick(this) } })
        return this
    }

    fun showCancelButton(isShow: Boolean): SweetAlertDialog {
        dialog.showCancelButton(isShow)
        return this
    }

    fun changeAlertType(alertType: Int) {
        dialog.changeAlertType(alertType)
    }

    fun setCancelable(flag: Boolean) {
        dialog.setCancelable(flag)
    }

    fun show() {
        dialog.show()
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    fun dismissWithAnimation() {
        dialog.dismissWithAnimation()
    }
}
