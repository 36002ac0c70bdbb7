package app.profile

import android.graphics.drawable.Drawable

/** What the player panels show of a user: name, points text and picture. */
data class PlayerStats(
    val name: String,
    val points: String,
    val image: Drawable?
)
