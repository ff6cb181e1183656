package com.talredex.Listeners

import com.talredex.Data.Enums.Status

interface OnRegisterCompleted {
    /**
     * Register result with the credentials used; validations may be null.
     */
    fun onRegisterCompleted(status: Status, email:String, password:String, validations: HashMap<String, ArrayList<String>>? )
}
