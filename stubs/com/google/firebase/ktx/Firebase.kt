/*
 * Stand-in for Firebase's Kotlin entry point (com.google.firebase.ktx.Firebase), which the
 * Remote Config stand-in's `Firebase.remoteConfig` extends.
 */
package com.google.firebase.ktx

object Firebase
