package com.norladex.three_d_secure.config

import com.norladex.three_d_secure.uicustomisation.v1challenge.V1ChallengeUiCustomisation

/**
 * The caller's settings for the challenge screen. Colours are ints, as in android.graphics.Color.
 */
data class ChallengeConfig(
    val titleText: String,
    val titleTextColor: Int,
    val toolbarBackgroundColor: Int
) {

    internal fun toV1Customisation() = V1ChallengeUiCustomisation(
        titleText = titleText,
        titleTextColor = titleTextColor,
        toolbarBackgroundColor = toolbarBackgroundColor
    )
}
