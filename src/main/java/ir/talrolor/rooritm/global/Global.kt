package ir.talrolor.rooritm.global

/** The number in a typed text: separators dropped, Persian and Arabic digits read as digits; 0 when there is none. */
fun String.getNumbers(): Long =
    map { if (it in '\u06F0'..'\u06F9') '0' + (it - '\u06F0') else if (it in '\u0660'..'\u0669') '0' + (it - '\u0660') else it }
        .filter { it.isDigit() }.joinToString("").toLongOrNull() ?: 0L
