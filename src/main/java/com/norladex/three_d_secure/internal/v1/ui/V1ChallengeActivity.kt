/*
 * Hosts a card challenge page in a WebView and returns its outcome to whichever activity launched
 * it for a result. onCreate reads the challenge and optional styling from the intent and builds a
 * presenter around the challenge request. It then hands that presenter to a WebView client so page
 * events reach it. From then on the presenter drives this activity through the V1ChallengeView
 * methods: it toggles progress, loads HTML, stops loading or finishes. The outcome travels back as
 * a Parcelable extra, which callers read with getResult.
 */
package com.norladex.three_d_secure.internal.v1.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.norladex.three_d_secure.R
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain
import com.norladex.three_d_secure.uicustomisation.v1challenge.V1ChallengeUiCustomisation

internal class V1ChallengeActivity : AppCompatActivity(), V1ChallengeView {

    // depedencies
    private lateinit var presenter: V1ChallengePresenter
    private lateinit var webViewClient: V1ChallengeWebViewClient

    // views
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.v1_challenge_activity)

        // The customisation extra is null when createIntent was given null, and then the default
        // title and toolbar are kept.
        intent.getParcelableExtra<V1ChallengeUiCustomisation>(EXTRA_CUSTOMISATION)?.also { customisation ->
            applyCustomisation(customisation)
        }
        // A missing challenge crashes the launch instead of finishing with a result, so callers
        // must always supply one.
        val challenge = intent.getParcelableExtra<V1ChallengeResponseDomain>(EXTRA_CHALLENGE)
            ?: throw IllegalStateException("Required challenge is missing.")
        val request = V1ChallengeRequest(challenge)
        presenter = V1ChallengePresenterImpl(
            view = this,
            request = request
        )
        // The client is built from the presenter so WebView page events reach it, which is why the
        // presenter must be created first.
        webViewClient = V1ChallengeWebViewClient(presenter)

        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progress)

        webView.settings.apply {
            javaScriptEnabled = true
        }
        webView.webViewClient = webViewClient

        // Called last because the presenter may call setLoading or loadHtml, and the lateinit
        // views would throw if they were not yet assigned.
        presenter.start()
    }

    override fun onDestroy() {
        // Detaching the client stops the WebView from routing any further page callbacks into the
        // presenter once the activity is going away.
        webView.webViewClient = null
        super.onDestroy()
    }

    override fun setLoading(loading: Boolean) {
        val visibility = if (loading) View.VISIBLE else View.GONE
        progressBar.visibility = visibility
    }

    override fun loadHtml(html: String) {
        // With a null base URL and MIME type, the WebView treats the string as text/html loaded
        // from about:blank.
        webView.loadDataWithBaseURL(
            /* baseUrl = */ null,
            /* data = */ html,
            /* mimeType = */ null,
            /* encoding = */ null,
            /* historyUrl = */ null
        )
    }

    override fun finishWithResult(result: V1ChallengeResult) {
        val resultIntent = Intent()
            .putExtra(EXTRA_CHALLENGE_RESULT, result)
        // The code is RESULT_OK whatever the outcome; the outcome itself is carried only in the
        // extra that getResult reads.
        setResult(Activity.RESULT_OK, resultIntent)

        finish()
    }

    override fun stopLoading() {
        webView.stopLoading()
    }

    override fun onBackPressed() {
        // The presenter learns of the cancel before super finishes the activity.
        presenter.onCancel()
        super.onBackPressed()
    }

    private fun applyCustomisation(customisation: V1ChallengeUiCustomisation) {
        SpannableString(customisation.titleText).apply {
            val color = ForegroundColorSpan(customisation.titleTextColor)
            // The span runs from 0 to length, so the whole title takes the custom colour.
            setSpan(color, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }.also { title ->
            setTitle(title)
        }

        // Needs a theme that provides an action bar; the !! throws without one.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(customisation.toolbarBackgroundColor))
    }

    companion object {

        private const val EXTRA_CHALLENGE = "extra_challenge"
        private const val EXTRA_CHALLENGE_RESULT = "extra_challenge_result"
        private const val EXTRA_CUSTOMISATION = "extra_customisation"

        /**
         * A null customisation is stored as a null extra, which onCreate reads back as no
         * customisation.
         */
        fun createIntent(
            context: Context,
            customisation: V1ChallengeUiCustomisation?,
            challengeResponse: V1ChallengeResponseDomain
        ): Intent = Intent(context, V1ChallengeActivity::class.java)
            .putExtra(EXTRA_CUSTOMISATION, customisation)
            .putExtra(EXTRA_CHALLENGE, challengeResponse)

        @Suppress("DEPRECATION")
        fun getResult(intent: Intent?): V1ChallengeResult? =
            intent?.getParcelableExtra<V1ChallengeResult>(EXTRA_CHALLENGE_RESULT)
    }
}
