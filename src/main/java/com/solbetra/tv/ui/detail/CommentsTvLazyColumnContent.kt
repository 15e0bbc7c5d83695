/*
 * Fills a TV lazy column with one item per title comment held at construction. Each item's text is
 * cleaned first: a leading thumbs-up or thumbs-down reaction is stripped, and a spoiler prefix
 * then swaps the whole text for a fixed placeholder. The cleaned text and the original comment go
 * to CommentBody. CommentBody draws an author row above the text, with the name, an optional VIP
 * tag and an optional date. Every item is wrapped in a clickable Surface colored from the given
 * palette.
 */
package com.solbetra.tv.ui.detail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.solbetra.tv.network.TitleComment
import com.solbetra.tv.ui.theme.TvPalette

/**
 * The comment list and palette are fixed per instance, so showing a different list means building
 * a new instance.
 */
internal class CommentsTvLazyColumnContent(
    private val comments: List<TitleComment>,
    private val palette: TvPalette
) : (TvLazyListScope) -> Unit {
    override fun invoke(element: TvLazyListScope) {
        // Indexes into comments by position, so an empty list adds no items.
        element.items(count = comments.size) { index: Int ->
            val comment: TitleComment = comments[index]
            // Holds the display text, which is first taken from comment_text and may be changed by
            // the two checks below.
            var commentText: String = comment.comment_text
            // Drop the reaction emoji in front of the comment
            if (commentText.startsWith(prefix = "👍 ") || commentText.startsWith(prefix = "👎 ")) {
                // Each reaction emoji takes two UTF-16 chars as a surrogate pair, plus one space,
                // so 3 chars removes exactly the emoji and its space.
                commentText = commentText.drop(n = 3)
            }
            // Spoiler comments are shown as a placeholder only
            val text: String =
                if (commentText.startsWith(prefix = "🔒 SPOILER ") || commentText.startsWith(prefix = "SPOILER ")) {
                    "🔒 Spoiler escondido"
                } else {
                    commentText
                }
            // The no-op onClick still makes the card a clickable surface. Focus shows only as the
            // 2dp accent border, because scale stays 1.0 and both container colors are
            // palette.glass.
            Surface(
                onClick = {},
                modifier = Modifier.fillMaxWidth(),
                scale = ClickableSurfaceDefaults.scale(
                    focusedScale = 1.0f
                ),
                shape = ClickableSurfaceDefaults.shape(
                    shape = RoundedCornerShape(
                        12.dp
                    )
                ),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = palette.glass,
                    focusedContainerColor = palette.glass
                ),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(
                            width = 2.dp,
                            color = palette.accent
                        ),
                        shape = RoundedCornerShape(
                            12.dp
                        )
                    )
                )
            ) {
                // Receives the cleaned text for the body. Name, VIP flag and date are read from
                // the raw comment.
                CommentBody(text = text, comment = comment)
            }
        }
    }

    @Composable
    private fun CommentBody(
        text: String,
        comment: TitleComment
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null, empty or whitespace-only display name falls back to the fixed "Usuário"
                // label.
                val name = comment.user_display_name?.takeIf { it.isNotBlank() } ?: "Usu\u00e1rio"
                Text(
                    text = name,
                    color = palette.text,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // The 8dp spacer sits inside the branch, so non-VIP rows get no extra gap.
                if (comment.is_vip_author) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "VIP",
                        color = palette.accent,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Only a yyyy-MM-dd prefix is shown, as dd/MM/yyyy
                val createdAt = comment.created_at?.take(10)?.takeIf { it.length == 10 && it[4] == '-' }
                // A null created_at, one shorter than 10 chars, or one without '-' at index 4
                // shows no date. Only index 4 is checked, so the other positions are sliced as
                // they are.
                if (createdAt != null) {
                    Spacer(modifier = Modifier.width(8.dp))
                    // Chars 8–9 become the day, 5–6 the month and 0–3 the year, so "YYYY-MM-DD"
                    // renders as "DD/MM/YYYY".
                    Text(
                        text = "${createdAt.substring(8, 10)}/${createdAt.substring(5, 7)}/${createdAt.substring(0, 4)}",
                        color = palette.textMuted,
                        fontSize = 11.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Long comments are cut at four lines and end with an ellipsis.
            Text(
                text = text,
                color = palette.text.copy(alpha = 0.88f),
                fontSize = 14.sp,
                lineHeight = 19.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4
            )
        }
    }
}
