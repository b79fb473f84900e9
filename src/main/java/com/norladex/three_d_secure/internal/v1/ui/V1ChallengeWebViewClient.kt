/*
 * Passes each page start and finish of the challenge WebView to the presenter, URL only, after the
 * default WebViewClient handling. The tests call these two methods directly to check progress and
 * TermUrl completion.
 */
package com.norladex.three_d_secure.internal.v1.ui

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Forwards the page events of the challenge WebView to the presenter.
 */
internal class V1ChallengeWebViewClient(private val presenter: V1ChallengePresenter) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        presenter.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        presenter.onPageFinished(url)
    }
}
