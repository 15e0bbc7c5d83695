/*
 * Catalog defines fixed, ordered lists of row definitions for each navigation section, and each
 * row names a TMDB endpoint path with its query parameters, plus an optional style and a media
 * kind. Genre rows are built by two helpers that always add with_genres and
 * sort_by=popularity.desc, then merge any extra parameters. rowsFor returns a section's list as it
 * is. spec resolves any key by searching HOME, MOVIES, SERIES and KIDS in that order, then the
 * legacy map, and finally falls back to the legacy "trending" row, so it never fails. kidsSafe is
 * a separate filter over fetched items and does not depend on the row lists.
 */
package com.solbetra.tv.ui.home

import com.solbetra.tv.network.TmdbItem

/** Catálogo da navegação organizado por seção e gênero, com linhas em destaque e vários
 *  carrosséis por gênero. */
object Catalog {
    // ── Home: vitrine geral ──────────────────────────────────────────────
    private val HOME: List<RowSpec> = listOf(
        RowSpec("featured", "Destaques de hoje", "/trending/all/day", style = RowStyle.FEATURED),
        RowSpec("top10", "Top 10 filmes da semana", "/trending/movie/week", style = RowStyle.TOP10, kind = "movie"),
        RowSpec("tv_trending", "Séries em alta", "/trending/tv/week", kind = "tv"),
        RowSpec("now_playing", "Lançamentos do cinema", "/movie/now_playing", kind = "movie"),
        RowSpec("br", "Feito no Brasil", "/discover/tv",
            mapOf("with_original_language" to "pt", "sort_by" to "popularity.desc"), kind = "tv"),
        movieGenre("action", "Ação e aventura", "28"),
        movieGenre("comedy", "Comédia", "35"),
        movieGenre("horror", "Terror", "27"),
        tvGenre("anime", "Animes", "16", mapOf("with_original_language" to "ja")),
        movieGenre("scifi", "Ficção científica", "878"),
        movieGenre("family", "Para toda a família", "10751"),
    )

    // ── Filmes: dentro da seção, vários carrosséis por gênero ────────────
    private val MOVIES: List<RowSpec> = listOf(
        RowSpec("m_featured", "Filmes em destaque", "/trending/movie/week", style = RowStyle.FEATURED, kind = "movie"),
        RowSpec("m_popular", "Populares agora", "/movie/popular", kind = "movie"),
        RowSpec("m_top", "Mais bem avaliados", "/movie/top_rated", style = RowStyle.TOP10, kind = "movie"),
        RowSpec("m_upcoming", "Em breve", "/movie/upcoming", kind = "movie"),
        movieGenre("m_action", "Ação", "28"),
        movieGenre("m_adventure", "Aventura", "12"),
        movieGenre("m_comedy", "Comédia", "35"),
        movieGenre("m_drama", "Drama", "18"),
        movieGenre("m_thriller", "Suspense", "53"),
        movieGenre("m_horror", "Terror", "27"),
        movieGenre("m_romance", "Romance", "10749"),
        movieGenre("m_animation", "Animação", "16"),
        movieGenre("m_crime", "Crime", "80"),
        movieGenre("m_scifi", "Ficção científica", "878"),
        RowSpec("m_br", "Cinema nacional", "/discover/movie",
            mapOf("with_original_language" to "pt", "sort_by" to "popularity.desc"), kind = "movie"),
        movieGenre("m_docs", "Documentários", "99"),
    )

    // ── Séries e Novelas: dentro da seção, vários carrosséis por gênero ──
    private val SERIES: List<RowSpec> = listOf(
        RowSpec("s_featured", "Séries em destaque", "/trending/tv/week", style = RowStyle.FEATURED, kind = "tv"),
        RowSpec("s_popular", "Populares agora", "/tv/popular", kind = "tv"),
        RowSpec("s_top", "Mais bem avaliadas", "/tv/top_rated", style = RowStyle.TOP10, kind = "tv"),
        RowSpec("s_air", "No ar esta semana", "/tv/on_the_air", kind = "tv"),
        tvGenre("s_action", "Ação e aventura", "10759"),
        tvGenre("s_comedy", "Comédia", "35"),
        tvGenre("s_drama", "Drama", "18"),
        tvGenre("s_crime", "Crime", "80"),
        tvGenre("s_scifi", "Ficção e fantasia", "10765"),
        tvGenre("s_mystery", "Mistério", "9648"),
        tvGenre("s_anime", "Animes", "16", mapOf("with_original_language" to "ja")),
        RowSpec("s_kdrama", "Doramas coreanos", "/discover/tv",
            mapOf("with_original_language" to "ko", "with_genres" to "18", "sort_by" to "popularity.desc"), kind = "tv"),
        RowSpec("s_cdrama", "Doramas chineses", "/discover/tv",
            mapOf("with_original_language" to "zh", "with_genres" to "18", "sort_by" to "popularity.desc"), kind = "tv"),
        RowSpec("s_novela", "Novelas", "/discover/tv",
            mapOf("with_genres" to "10766", "sort_by" to "popularity.desc"), kind = "tv"),
        RowSpec("s_br", "Novelas e séries brasileiras", "/discover/tv",
            mapOf("with_original_language" to "pt", "sort_by" to "popularity.desc"), kind = "tv"),
        tvGenre("s_reality", "Reality shows", "10764"),
        tvGenre("s_docs", "Documentários", "99"),
    )

    // ── Infantil ─────────────────────────────────────────────────────────
    private val KIDS: List<RowSpec> = listOf(
        RowSpec("k_featured", "Diversão para a criançada", "/discover/movie",
            mapOf("with_genres" to "16", "sort_by" to "popularity.desc"), style = RowStyle.FEATURED, kind = "movie"),
        tvGenre("k_series", "Desenhos", "10762"),
        RowSpec("k_anim", "Filmes de animação", "/discover/movie",
            mapOf("with_genres" to "16,10751", "sort_by" to "popularity.desc"), kind = "movie"),
        tvGenre("k_toons", "Séries animadas", "16", mapOf("with_original_language" to "en")),
        movieGenre("k_family", "Filmes para a família", "10751"),
        RowSpec("k_classics", "Clássicos da animação", "/discover/movie",
            mapOf("with_genres" to "16", "sort_by" to "vote_count.desc"), style = RowStyle.TOP10, kind = "movie"),
    )

    // Chaves antigas, usadas quando a chave não está em nenhuma seção.
    private val LEGACY: Map<String, RowSpec> = mapOf(
        "trending" to RowSpec("trending", "Em alta", "/trending/all/week"),
        "cinema" to RowSpec("cinema", "No cinema", "/movie/now_playing", kind = "movie"),
        "upcoming" to RowSpec("upcoming", "Em breve", "/movie/upcoming", kind = "movie"),
        "series" to RowSpec("series", "Séries", "/tv/popular", kind = "tv"),
    )

    // Helpers para gêneros.
    private fun movieGenre(key: String, title: String, genre: String, extra: Map<String, String> = emptyMap()) = RowSpec(key, title, "/discover/movie",
        mapOf("with_genres" to genre, "sort_by" to "popularity.desc") + extra, kind = "movie")

    /**
     * Mirrors movieGenre but targets /discover/tv with kind "tv". Because extra is merged with
     * `+`, a key in extra that repeats with_genres or sort_by replaces the default, since the
     * right-hand map wins. For example, tvGenre("s_anime", "Animes", "16",
     * mapOf("with_original_language" to "ja")) yields three parameters: with_genres=16,
     * sort_by=popularity.desc and with_original_language=ja.
     */
    private fun tvGenre(key: String, title: String, genre: String, extra: Map<String, String> = emptyMap()) = RowSpec(key, title, "/discover/tv",
        mapOf("with_genres" to genre, "sort_by" to "popularity.desc") + extra, kind = "tv")

    // Infantil bloqueia terror, suspense, crime, guerra, drama, romance e mistério.
    private val KIDS_BLOCKED = setOf(27, 53, 80, 10752, 18, 9648, 10749)

    /**
     * Keeps an item only if adult is not true, so a null adult counts as allowed, and none of its
     * genre_ids is in KIDS_BLOCKED. A null genre_ids list is treated as empty, so such an item is
     * kept. For example, genre_ids [16, 27] is dropped because 27 is blocked, while [16, 10751] is
     * kept. Input order is preserved, and an empty list returns empty.
     */
    fun kidsSafe(items: List<TmdbItem>): List<TmdbItem> =
        items.filter { it.adult != true && (it.genre_ids ?: emptyList()).none { g -> g in KIDS_BLOCKED } }

    /**
     * The `when` covers every BrowseSection value without an else branch, so adding a new section
     * fails to compile until it gets a branch here. Each call returns the same shared list. Keys
     * are unique across all four lists and the legacy map: sections use m_, s_ or k_ prefixes, and
     * HOME keys match no legacy key. This is why the first match in spec is unambiguous.
     */
    fun rowsFor(section: BrowseSection): List<RowSpec> = when (section) {
        BrowseSection.HOME -> HOME
        BrowseSection.MOVIES -> MOVIES
        BrowseSection.SERIES -> SERIES
        BrowseSection.KIDS -> KIDS
    }

    /** Linha por chave (home, seções e chaves antigas); desconhecidas caem em "trending". */
    fun spec(key: String): RowSpec =
        (HOME + MOVIES + SERIES + KIDS).find { it.key == key } ?: LEGACY[key] ?: LEGACY.getValue("trending")
}
