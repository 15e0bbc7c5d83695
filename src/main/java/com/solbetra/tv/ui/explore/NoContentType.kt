package com.solbetra.tv.ui.explore

/** Default content type for grid items: none. */
internal object NoContentType : (Any?) -> Nothing? {
  /**
   * Ignores its argument, so every item reports the same type.
   */
  override fun invoke(it: Any?): Nothing? = null
}
