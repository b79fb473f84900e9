package com.norladex.three_d_secure.internal.v1.ui

import android.text.TextUtils
import com.norladex.three_d_secure.internal.v1.V1ChallengeResponseDomain

/**
 * The page that starts a v1 challenge: a form that posts PaReq, MD and TermUrl to the ACS and
 * submits itself once loaded.
 */
internal class V1ChallengeRequest(val challenge: V1ChallengeResponseDomain) {

    val html: String
        get() = with(challenge) {
            """
            <html><body onload="document.forms[0].submit()">
            <form method="post" action="${TextUtils.htmlEncode(acsUrl)}">
            <input type="hidden" name="PaReq" value="${TextUtils.htmlEncode(paReq)}"/>
            <input type="hidden" name="MD" value="${TextUtils.htmlEncode(md)}"/>
            <input type="hidden" name="TermUrl" value="${TextUtils.htmlEncode(termUrl)}"/>
            </form></body></html>
            """.trimIndent()
        }
}
