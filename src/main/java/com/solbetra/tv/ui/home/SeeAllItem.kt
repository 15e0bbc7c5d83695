/*
 * Shows the see-all card for a catalog row and passes the spec key on click.
 */
package com.solbetra.tv.ui.home

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

@Composable
internal fun TvLazyListItemScope.SeeAllItem(
    row: HomeRow,
    onSeeAll: (String) -> Unit,
) {
    // The row must be a HomeRow.Catalog, or the cast throws. FEATURED style makes the card
    // featured.
    SeeAllCard(
        featured = (row as HomeRow.Catalog).spec.style == RowStyle.FEATURED,
        onClick = { onSeeAll((row as HomeRow.Catalog).spec.key) },
    )
}
