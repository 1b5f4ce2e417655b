/*
 * Callback that carries one boolean, isEventClick, to a network-related listener.
 */
package com.calvedex.controller.interfaces.networkListener

interface NetworkListener {
    fun getNetworkListener(isEventClick : Boolean)
}
