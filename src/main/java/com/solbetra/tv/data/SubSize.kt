/*
 * Four size options, smallest to largest, each pairing a label with an sp value.
 */
package com.solbetra.tv.data

enum class SubSize(val label: String, val sp: Float) {
    SMALL("Pequena", 20f), MEDIUM("Média", 26f), LARGE("Grande", 32f), XL("Enorme", 40f)
}
