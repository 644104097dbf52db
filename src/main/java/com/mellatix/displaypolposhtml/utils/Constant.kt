package com.mellatix.displaypolposhtml.utils

object Constant {
    /** Data and screen name of the welcome event that the app raises itself (start, WelcomeScreen). */
    const val WELCOME_JSON = "{}"
    const val WELCOME_JSON_TYPE = "WelcomeScreen"
}
