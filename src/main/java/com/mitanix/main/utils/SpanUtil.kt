/*
 * Builds the privacy consent text for a TextView, with two tappable links that open the user
 * agreement and the privacy policy through UserManager. Five string resources are joined with '*'
 * markers, and the marker positions fix where each link starts and ends. The markers are then
 * turned into spaces, so those indexes still match the final text. The whole text gets one size
 * span, and each link gets a blue underlined ClickableSpan.
 */
package com.mitanix.main.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.mitanix.common.utils.UserManager
import com.mitanix.main.R

class SpanUtil {

    /**
     * Intent extra keys and values for the protocol page: the URL extra carries "1" for the user
     * agreement or "0" for the privacy policy.
     */
    val URL = "url"
    val USER_AGREEMENT = "1"
    val PRIVACY_AGREEMENT = "0"
    val LOCAL = "local"
    val localKey = "CAN_FROM_LOCAL"

    fun setSpan(context: Context, textView: TextView){
        textView.maxLines = 50
        var s =
            context.getString(R.string.privacy_step1) + "*" +
                    context.getString(R.string.user_protocol_backup) + "*" +
                    context.getString(R.string.and) + "*" +
                    context.getString(R.string.privacy_protocol_backup) + "*" +
                    context.getString(R.string.privacy_step2)
        val list = ArrayList<Int>()
        // Records the index of each '*'. The resource strings must not contain '*' themselves, and
        // fewer than four markers makes the list reads below throw.
        for ((index, value) in s.withIndex()) {
            if (value == '*') {
                list.add(index)
            }
        }
        // The user link covers the characters between the first and second markers, and the end
        // index is inclusive. For example, markers at 10 and 20 give 11 to 19, spanned as 11 until
        // 20.
        val userStart = list[0] + 1
        val userEnd = list[1] - 1

        // The second link starts after the third marker and ends just before the fourth, like the
        // first.
        val privacyStart = list[2] + 1
        val privacyEnd = list[3] - 1

        // Each marker becomes exactly one space, so the length and every recorded index stay
        // valid.
        s = s.replace("*", " ",false)

        val spanString = SpannableStringBuilder(s)
        // One absolute size from the contentTextSize dimension applies to the whole text,
        // including both links.
        spanString.setSpan(
            AbsoluteSizeSpan(
                context.resources.getDimension(R.dimen.contentTextSize).toInt()
            ), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                // Only the user agreement link adds the LOCAL extra.
                UserManager.getInstance().startProtocolPageWithExtra(
                    Intent()
                        .putExtra(URL, USER_AGREEMENT)
                        .putExtra(LOCAL, localKey)
                )
            }

            override fun updateDrawState(paint: TextPaint) {
                paint.color = Color.parseColor("#026CDF")
                paint.isUnderlineText = true
            }
        }, userStart, userEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                UserManager.getInstance().startProtocolPageWithExtra(
                    Intent()
                        .putExtra(URL, PRIVACY_AGREEMENT)
                )
            }

            override fun updateDrawState(paint: TextPaint) {

                paint.color = Color.parseColor("#026CDF")
                paint.isUnderlineText = true
            }
        }, privacyStart, privacyEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without this movement method the ClickableSpans are drawn but do not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spanString
    }
}
