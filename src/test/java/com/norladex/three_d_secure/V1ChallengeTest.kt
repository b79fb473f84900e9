/*
 * Robolectric tests that run the v1 challenge through both activities. The executor is built from
 * createIntent, and the challenge screen is built from the intent that the executor started for a
 * result. The screen's result is then played back to the executor, which passes it on to
 * ChallengeResultBridge. The tests check the escaped form, progress, title and toolbar colours,
 * completion on the TermUrl, cancelling with back, recreation, and a missing challenge.
 */
package com.norladex.three_d_secure

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.ActionBarContainer
import com.norladex.three_d_secure.config.ChallengeConfig
import com.norladex.three_d_secure.internal.v1.ChallengeResultBridge
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain
import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeActivity
import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeExecutorActivity
import com.norladex.three_d_secure.internal.v1.ui.V1ChallengeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class V1ChallengeTest {

    /**
     * PaReq and MD contain <, > and &, so the first test can check that htmlEncode escaped them in
     * the posted form.
     */
    private val challenge = V1ChallengeResponseDomain(
        acsUrl = "https://acs.test/challenge",
        paReq = "pa<req>",
        md = "md&1",
        termUrl = "https://merchant.test/term"
    )
    /**
     * Every (resultCode, result) pair that the bridge delivers, in order. Each test compares the
     * whole list, so a duplicate delivery fails it.
     */
    private val delivered = mutableListOf<Pair<Int, V1ChallengeResult?>>()
    private lateinit var executor: V1ChallengeExecutorActivity
    private lateinit var screen: V1ChallengeActivity
    private lateinit var started: Intent

    @Before
    fun listen() {
        // ChallengeResultBridge is a single object, so each test binds a fresh listener to its own
        // list before launching.
        ChallengeResultBridge.listener = { code, result -> delivered.add(code to result) }
    }

    private fun launch(config: ChallengeConfig? = null) {
        val intent = V1ChallengeExecutorActivity.createIntent(RuntimeEnvironment.getApplication(), config, challenge)
        executor = Robolectric.buildActivity(V1ChallengeExecutorActivity::class.java, intent).setup().get()
        // Robolectric records startActivityForResult instead of starting anything, so the screen
        // is built by hand from that intent.
        started = shadowOf(executor).nextStartedActivityForResult.intent
        screen = Robolectric.buildActivity(V1ChallengeActivity::class.java, started).setup().get()
    }

    private fun handBack() {
        assertTrue(screen.isFinishing)
        // Plays back the screen's result code and intent to the executor as the system would. It
        // needs launch to have run and the screen to be finishing.
        shadowOf(executor).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private val webView get() = screen.findViewById<WebView>(R.id.webView)
    private val progress get() = screen.findViewById<View>(R.id.progress).visibility

    @Test
    fun launchPostsTheFormToTheAcsWithProgress() {
        launch()
        val page = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("""<form method="post" action="https://acs.test/challenge">"""))
        assertTrue(page, page.contains("""name="PaReq" value="pa&lt;req&gt;""""))
        assertTrue(page, page.contains("""name="MD" value="md&amp;1""""))
        assertTrue(page, page.contains("""name="TermUrl" value="https://merchant.test/term""""))
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(View.VISIBLE, progress)

        val client = shadowOf(webView).webViewClient
        // Calls the client directly: a finish hides the progress view, and the next start shows it
        // again.
        client.onPageFinished(webView, challenge.acsUrl)
        assertEquals(View.GONE, progress)
        client.onPageStarted(webView, challenge.acsUrl, null)
        assertEquals(View.VISIBLE, progress)
    }

    @Test
    fun configCustomisesTitleAndToolbar() {
        launch(ChallengeConfig("Verify", Color.RED, Color.BLUE))
        val title = screen.title as Spanned
        assertEquals("Verify", title.toString())
        assertEquals(Color.RED, title.getSpans(0, title.length, ForegroundColorSpan::class.java).single().foregroundColor)
        // The action bar's container keeps the drawable given to it in mBackground.
        val toolbar = screen.findViewById<ActionBarContainer>(androidx.appcompat.R.id.action_bar_container)
        val background = ActionBarContainer::class.java.getDeclaredField("mBackground").apply { isAccessible = true }
        assertEquals(Color.BLUE, (background.get(toolbar) as ColorDrawable).color)
    }

    @Test
    fun termUrlCompletesTheChallenge() {
        launch()
        shadowOf(webView).webViewClient.onPageStarted(webView, challenge.termUrl, null)
        handBack()
        assertEquals(listOf(Activity.RESULT_OK to V1ChallengeResult.Completed), delivered)
        assertTrue(executor.isFinishing)
    }

    @Test
    fun recreatedExecutorStartsNoSecondChallenge() {
        val intent = V1ChallengeExecutorActivity.createIntent(RuntimeEnvironment.getApplication(), null, challenge)
        val controller = Robolectric.buildActivity(V1ChallengeExecutorActivity::class.java, intent).setup()
        // Takes the first launch off the queue, so only a launch by the recreated activity could
        // remain.
        shadowOf(controller.get()).nextStartedActivity
        assertNull(shadowOf(controller.recreate().get()).nextStartedActivity)
    }

    @Test
    fun backCancelsTheChallenge() {
        launch()
        screen.onBackPressed()
        handBack()
        // Cancelling still reports RESULT_OK; the result object, not the code, tells cancel from
        // completion.
        assertEquals(listOf(Activity.RESULT_OK to V1ChallengeResult.Cancelled), delivered)
    }

    @Test
    fun missingChallengeIsRefused() {
        for (type in listOf(V1ChallengeExecutorActivity::class.java, V1ChallengeActivity::class.java)) {
            // Building either activity with no intent extras must throw exactly this message.
            val error = assertThrows(IllegalStateException::class.java) { Robolectric.buildActivity(type).setup() }
            assertEquals("Required challenge is missing.", error.message)
        }
    }
}
