/*
 * String keys naming the actions exchanged over a WebSocket connection, kept in one place so that
 * senders and handlers compare against the same values. Comparison is exact and case-sensitive, so
 * each value must match the peer's string character for character.
 */
package com.mellatix.displaypolposhtml.utils

object WebSocketAction {
    const val CATALOG = "catalog"
    const val AUDIO = "audio"
    const val AUDIO_PACK = "audiopack"
    const val DELETE_CATALOG = "deletecatalog"
    /**
     * A separate key from DELETE_CATALOG with its own value, which must stay exactly as written to
     * match.
     */
    const val CATALOG_DELETE = "catelogDelete"
    const val FIRMWARE = "firmware"
    const val DEVICE_INFO_INSERT_UPDATE = "deviceinfoinsertupdate"
    const val DEVICE_INFO_HISTORY = "deviceinfohistory"
    const val PLAY_AGAIN = "play_again"
    const val TEMPLATE_ZIP = "templatezip"
    const val DELETE_ALL_CATALOG = "deleteallcatalog"
    const val CATALOG_SCHEDULER = "catalogscheduler"
    const val HTML_DOC = "htmldoc"
    const val HTML_DOC_SINGLE = "htmldocsingle"
    const val START_ROTATION = "startRotation"
    const val STOP_ROTATION = "stopRotation"
    /**
     * Unlike most of the keys, these two are uppercase.
     */
    const val PING = "PING"
    const val PONG = "PONG"
}
