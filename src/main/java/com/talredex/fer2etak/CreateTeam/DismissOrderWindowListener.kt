/*
 * Dialog button listener that dismisses the dialog it was clicked in, skipping a null dialog.
 */
package com.talredex.fer2etak.CreateTeam

import android.content.DialogInterface

internal object DismissOrderWindowListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        if(di!=null)
            di.dismiss()
    }
}
