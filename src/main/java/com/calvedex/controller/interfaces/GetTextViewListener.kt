/*
 * No-argument callback that relays a text view click to a listener.
 */
package com.calvedex.controller.interfaces

interface GetTextViewListener {
    fun getTextViewClick()
}
