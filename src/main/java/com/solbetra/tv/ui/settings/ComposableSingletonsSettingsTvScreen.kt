package com.solbetra.tv.ui.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

// Shared composable lambdas that draw the group titles of the settings list.
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsSettingsTvScreenKt {
    /**
     * Built once and shared by every composition. The body captures no state, so passing false
     * (untracked) is enough, because it has nothing of its own to recompose on. The cast only
     * gives back the receiver function type that the list item slot expects.
     */
    internal val lambda_1: @Composable TvLazyListItemScope.() -> Unit = composableLambdaInstance(
        1834340240,
        false,
        @Composable fun TvLazyListItemScope.() {
            // This is the only group title given a second text argument; the others pass just the
            // title.
            GroupTitle("Aparência", "Escolha a cor do app — muda na hora")
        },
    ) as @Composable TvLazyListItemScope.() -> Unit

    internal val lambda_2: @Composable TvLazyListItemScope.() -> Unit = composableLambdaInstance(
        559416594,
        false,
        @Composable fun TvLazyListItemScope.() {
            GroupTitle("Perfil")
        },
    ) as @Composable TvLazyListItemScope.() -> Unit

    internal val lambda_3: @Composable TvLazyListItemScope.() -> Unit = composableLambdaInstance(
        -715507052,
        false,
        @Composable fun TvLazyListItemScope.() {
            GroupTitle("Modos")
        },
    ) as @Composable TvLazyListItemScope.() -> Unit

    internal val lambda_4: @Composable TvLazyListItemScope.() -> Unit = composableLambdaInstance(
        -1085323246,
        false,
        @Composable fun TvLazyListItemScope.() {
            GroupTitle("Legendas")
        },
    ) as @Composable TvLazyListItemScope.() -> Unit

    internal val lambda_5: @Composable TvLazyListItemScope.() -> Unit = composableLambdaInstance(
        -615126888,
        false,
        @Composable fun TvLazyListItemScope.() {
            GroupTitle("Conta e aparelho")
        },
    ) as @Composable TvLazyListItemScope.() -> Unit

    internal val lambda_6: @Composable TvLazyListItemScope.() -> Unit = composableLambdaInstance(
        1500756723,
        false,
        @Composable fun TvLazyListItemScope.() {
            GroupTitle("Sobre")
        },
    ) as @Composable TvLazyListItemScope.() -> Unit
}
