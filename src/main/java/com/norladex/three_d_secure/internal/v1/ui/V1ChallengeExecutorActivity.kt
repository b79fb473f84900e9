/*
 * Works as an invisible trampoline that launches the challenge screen for a result and passes the
 * outcome to ChallengeResultBridge. createIntent turns the optional ChallengeConfig into UI
 * customisation. onCreate unpacks both extras and starts V1ChallengeActivity, and onActivityResult
 * forwards the result code and parsed result, then finishes so this activity leaves the back
 * stack.
 */
package com.norladex.three_d_secure.internal.v1.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norladex.three_d_secure.config.ChallengeConfig
import com.norladex.three_d_secure.internal.v1.ChallengeResultBridge
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain
import com.norladex.three_d_secure.uicustomisation.v1challenge.V1ChallengeUiCustomisation

internal class V1ChallengeExecutorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val customisationIntermediate = intent.getParcelableExtra<V1ChallengeUiCustomisation>(EXTRA_CUSTOMISATION)
        // Read on every creation, so a missing challenge throws even when the activity is
        // recreated.
        val challengeResponse =
            intent.getParcelableExtra<V1ChallengeResponseDomain>(EXTRA_CHALLENGE)
                ?: throw IllegalStateException("Required challenge is missing.")
        // Starts the challenge only on first creation: after recreation the challenge activity is
        // already running and its result still returns here, so starting it again would stack a
        // second challenge.
        if (savedInstanceState == null) startActivityForResult(
            V1ChallengeActivity.createIntent(
                context = this,
                customisation = customisationIntermediate,
                challengeResponse = challengeResponse
            ), REQUEST_CHALLENGE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val result = V1ChallengeActivity.getResult(data)
        // The request code is not checked since only REQUEST_CHALLENGE is ever issued; result may
        // be null, and resultCode tells the bridge how the screen ended.
        ChallengeResultBridge.deliverResult(resultCode, result)

        finish()
    }

    companion object {

        /**
         * These values match V1ChallengeActivity's keys but label a separate intent, so the two
         * sets do not depend on each other.
         */
        private const val EXTRA_CHALLENGE = "extra_challenge"
        private const val EXTRA_CUSTOMISATION = "extra_customisation"
        private const val REQUEST_CHALLENGE = 1

        fun createIntent(
            context: Context,
            config: ChallengeConfig?,
            challengeResponse: V1ChallengeResponseDomain
        ): Intent = Intent(context, V1ChallengeExecutorActivity::class.java)
            .putExtra(EXTRA_CUSTOMISATION, config?.toV1Customisation())
            .putExtra(EXTRA_CHALLENGE, challengeResponse)
    }
}
