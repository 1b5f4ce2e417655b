/*
 * Callback that passes a type string and the Dialog it came from to the implementer.
 */
package com.calvedex.controller.interfaces.locationLIstener

import android.app.Dialog

interface OnItemLocationListener {
    fun getItemLocationListener(mType : String, mDialog: Dialog)
}
