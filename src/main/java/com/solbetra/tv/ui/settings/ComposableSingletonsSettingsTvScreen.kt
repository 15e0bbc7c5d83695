package com.solbetra.tv.ui.settings

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

// Shared composable lambdas that draw the group titles of the settings list.
object ComposableSingletonsSettingsTvScreenKt {
    /** Built once and shared by every composition; the body captures no state. */
    internal val lambda_1: @Composable TvLazyListItemScope.() -> Unit = {
        // This is the only group title given a second text argument; the others pass just the
        // title.
        GroupTitle("Aparência", "Escolha a cor do app — muda na hora")
    }

    internal val lambda_2: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Perfil")
    }

    internal val lambda_3: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Modos")
    }

    internal val lambda_4: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Legendas")
    }

    internal val lambda_5: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Conta e aparelho")
    }

    internal val lambda_6: @Composable TvLazyListItemScope.() -> Unit = {
        GroupTitle("Sobre")
    }
}
