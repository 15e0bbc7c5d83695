package com.solbetra.tv.ui.home

/**
 * Every item gets a null content type, so all share one type.
 */
class HomeRowContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    // Items carry no content type; the lookup still checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
