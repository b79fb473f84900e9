/*
 * Drives the v1 challenge screen. start shows progress and loads the form page. Page events from
 * the WebView switch progress on and off. The first page start whose URL begins with the
 * challenge's TermUrl ends the screen as Completed, and onCancel ends it as Cancelled.
 */
package com.norladex.three_d_secure.internal.v1.ui

internal interface V1ChallengePresenter {

    fun start()

    fun onPageStarted(url: String?)

    fun onPageFinished(url: String?)

    fun onCancel()
}

internal class V1ChallengePresenterImpl(
    private val view: V1ChallengeView,
    private val request: V1ChallengeRequest
) : V1ChallengePresenter {

    override fun start() {
        view.setLoading(true)
        view.loadHtml(request.html)
    }

    override fun onPageStarted(url: String?) {
        // The ACS posts its answer to the TermUrl, which ends the challenge.
        if (url?.startsWith(request.challenge.termUrl) == true) {
            view.stopLoading()
            view.finishWithResult(V1ChallengeResult.Completed)
        } else {
            // A null URL also lands here, because the safe call gives null and null is not true.
            view.setLoading(true)
        }
    }

    override fun onPageFinished(url: String?) {
        view.setLoading(false)
    }

    override fun onCancel() {
        view.finishWithResult(V1ChallengeResult.Cancelled)
    }
}
