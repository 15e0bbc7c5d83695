/*
 * Navigation options that reuse the destination already on top instead of stacking a duplicate
 * copy.
 */
package com.solbetra.tv

import androidx.navigation.NavOptionsBuilder

internal object OpenPlayerNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
