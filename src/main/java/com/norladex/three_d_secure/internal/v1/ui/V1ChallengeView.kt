/*
 * The screen operations that V1ChallengePresenterImpl calls to show progress, load the page and
 * finish.
 */
package com.norladex.three_d_secure.internal.v1.ui

internal interface V1ChallengeView {

    fun setLoading(loading: Boolean)

    fun loadHtml(html: String)

    fun finishWithResult(result: V1ChallengeResult)

    fun stopLoading()
}
