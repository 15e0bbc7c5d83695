package com.solbetra.tv.network

/** Helpers para os filtros PostgREST. */
object PostgrestFilter {
    /** Iguala um campo: eq(x) -> "eq.x". */
    fun eq(value: Any): String = "eq.$value"
}
