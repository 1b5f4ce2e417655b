/*
 * Maps the friendship states and the logged-in user to codes "0" to "4".
 */
package com.calvedex.controller.enumeratedClasses

enum class UserTypeEnum(val userType:String = "") {

    ADD_FRIEND("0"),

    FRIEND("1"),

    REQUEST_SENT("2"),

    REQUEST_RECEIVE("3")
    , LOGGED_IN_USER("4")
}
