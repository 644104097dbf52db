package com.example.farerepeater

/**
 * Stateless parser for raw PBM frames from the Metro Fare Repeater.
 *
 * Frame format:  $<COMMAND_CODE><DATA_LENGTH><DATA>^
 *
 * The command code is a 2-digit integer.
 * The data-length prefix is a 2-digit integer, EXCEPT code 0 (Start of Data)
 * which uses a 1-digit length and code 22 which uses a 3-digit length.
 *
 * Example: $21000.000^   → code=21, dataLen=00, data="0.000"
 *          $8222R Charges:53.00:Total Amount:53.00^
 *              → code=82, dataLen=22, data="R Charges:53.00:Total Amount:53.00"
 *          $8021R Date:12/03/26^
 *              → code=80, dataLen=21, data="R Date:12/03/26"
 */
object FareRepeaterParser {

    /**
     * Parse a single, fully-delimited PBM frame.
     * Returns null only when the framing is structurally invalid.
     */
    fun parse(frame: String): ParsedCommand? {
        if (!frame.startsWith('$') || !frame.endsWith('^')) return null

        // Strip delimiters
        val body = frame.removePrefix("$").removeSuffix("^")
        if (body.length < 3) return null   // at minimum: 2-digit code + 1-digit len (code 0)

        val codeStr = body.substring(0, 2)
        val code    = codeStr.toIntOrNull() ?: return null

        // Code 0 (Start of Data) has a single-digit length field
        val lenDigits = when (code) {
            0    -> 1
            22   -> 3  // 3-digit length field
            else -> 2
        }
        if (body.length < 2 + lenDigits) return null

        val lenStr   = body.substring(2, 2 + lenDigits)
        // The length field must be numeric; its value is not used.
        lenStr.toIntOrNull() ?: return null
        val data     = body.substring(2 + lenDigits).trimEnd(*charArrayOf())

        return ParsedCommand(code = code, rawData = data)
    }

    /** Utility: split a colon-delimited data field into segments. */
    fun ParsedCommand.parts(): List<String> = rawData.split(":")
}
