package com.norladex.three_d_secure.internal.v1

import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeResult

/**
 * Hands the outcome of a challenge to the one listener that the SDK's caller sets.
 */
internal object ChallengeResultBridge {

    var listener: ((resultCode: Int, result: V1ChallengeResult?) -> Unit)? = null

    fun deliverResult(resultCode: Int, result: V1ChallengeResult?) {
        listener?.invoke(resultCode, result)
    }
}
