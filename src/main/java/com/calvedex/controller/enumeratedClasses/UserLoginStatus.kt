/*
 * Maps the active, deactivated and logged-out states to stored strings.
 */
package com.calvedex.controller.enumeratedClasses

enum class UserLoginStatus(val statusType:String = "" ){
    ACTIVE("active"),
    DEACTIVATE("deactivate"),
    LOGOUT("logout");
}
