package com.example.farerepeater

// ════════════════════════════════════════════════════════════════
//  DATA CLASSES
// ════════════════════════════════════════════════════════════════

data class ParsedCommand(val code: Int, val rawData: String)
