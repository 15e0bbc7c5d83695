/*
 * Holds one favorited title; createdAt defaults to the moment the object is built.
 */
package com.solbetra.tv.data

data class LocalFavorite(
  val tmdbId: Int,
  val mediaType: String,
  val title: String,
  val posterPath: String?,
  val createdAt: Long = System.currentTimeMillis(),
)
