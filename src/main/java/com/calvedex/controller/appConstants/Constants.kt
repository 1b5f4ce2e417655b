/*
 * Holds shared string keys for the model, feedback, exit markers and send or receive message
 * types.
 */
package com.calvedex.controller.appConstants

object Constants {

    const val MODEL = "model"
    const val FEEDBACK = "feedback"


    const val PERSONALITY_TEXT_EXIT = "pt_exit"

    const val FEEDBACK_TEXT_EXIT = "feedback_exit"

    const val TYPE = "TYPE"
    const val TYPE_SEND: String = "TYPE_SEND"
    const val TYPE_RECEIVE: String = "TYPE_RECIEVE"
}
