package com.solbetra.tv.ui.settings

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

// Shared composable lambdas that draw the group titles of the settings list.
object SettingsGroupTitles {
    /** Built once and shared by every composition; the body captures no state. */
    internal val appearance: @Composable TvLazyListItemScope.() -> Unit = {
        // This is the only group title given a second text argument; the others pass just the
        // title.
        GroupTitle("Aparência", "Escolha a cor do app — muda na hora")
    }

    internal val profile: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Perfil")
    }

    internal val modes: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Modos")
    }

    internal val subtitles: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Legendas")
    }

    internal val account: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Conta e aparelho")
    }

    internal val about: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Sobre")
    }
}
