/*
 * Checks two content screens under Robolectric. One is the privacy policy page loaded into a
 * WebView. The other is the FAQ list, built from its entries with a contact ID taken from MMKV
 * storage.
 */
package com.garrorix.cardrecorder

import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyAndQuestionTest {

    @Test
    fun privacyPolicyShowsItsAssetInTheWebView() {
        val activity = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        // Reads the HTML the activity passed to loadDataWithBaseURL, as recorded by the WebView
        // shadow, not a rendered page.
        val html = shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("<h1>隐私政策</h1>"))
        // The page gets the screen's own viewport and styles.
        assertTrue(html.contains("<meta name=\"viewport\""))
    }

    @Test
    fun faqListsItsEntriesWithTheStoredContact() {
        // Stored before the activity starts, so the FAQ text picks up this contact ID when its
        // entries are built.
        MMKV.defaultMMKV().encode("wechat", "kefu_test")
        val activity = Robolectric.buildActivity(QuestionVC::class.java).setup().get()
        val container = activity.findViewById<LinearLayout>(R.id.llQuestionsContainer)
        // Eight question blocks are expected. The first has four content lines, and the second
        // line of the seventh block (index 6) must carry the stored ID.
        assertEquals(8, container.childCount)
        val first = container.getChildAt(0)
        assertEquals("新手操作指南", first.findViewById<TextView>(R.id.tvQuestionTitle).text.toString())
        assertEquals(4, first.findViewById<LinearLayout>(R.id.llQuestionContent).childCount)
        val report = container.getChildAt(6).findViewById<LinearLayout>(R.id.llQuestionContent).getChildAt(1) as TextView
        assertTrue(report.text.contains("kefu_test"))
    }
}
