package com.mellatix.displaypolposhtml.connection.server

interface ServerWebSocketListener {

    /** Called when WebSocket successfully connects */
    fun onWebSocketConnected()

    /** Called on each reconnection attempt */
    fun onWebSocketReconnecting(attempt: Int)

    /** Called when WebSocket disconnects */
    fun onWebSocketDisconnected(reason: String)

    /** Called on WebSocket connection error */
    fun onWebSocketError(error: String)

    /** Called when an audio file is to be played */
    fun onPlayAudioFile(fileName: String)

    /** Called when the HTML document has finished loading */
    fun onHtmlDocumentLoaded()
}
