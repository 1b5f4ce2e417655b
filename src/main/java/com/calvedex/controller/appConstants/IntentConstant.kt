/*
 * Intent extra key, its two string values, and the feedback request code.
 */
package com.calvedex.controller.appConstants

object IntentConstant{

    const val TYPE_FEEDBACK_REQ = 1

    const val TYPE = "TYPE"

    const val TYPE_PRIVACY_POLICY = "TYPE_PRIVACY_POLICY"

    const val TYPE_TERM_CONDITION = "TYPE_TERM_CONDITION"


}
