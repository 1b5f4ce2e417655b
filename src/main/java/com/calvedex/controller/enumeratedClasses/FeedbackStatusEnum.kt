/*
 * Maps the enabled and disabled feedback states to a boolean flag.
 */
package com.calvedex.controller.enumeratedClasses

enum class FeedbackStatusEnum( val type: Boolean ) {

    Enabled(true),
    Disabled(false);

}
