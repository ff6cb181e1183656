/*
 * Checks the two media screens opened from a drawer fragment: a news row opens a details screen
 * whose image starts a VIEW intent for the item's link, while a video row starts its VIEW intent
 * directly. Since Robolectric only records started activities, each link is checked as the
 * intent's action and data string.
 */
package com.talredex

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talredex.fer2etak.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaTest : JobSteps() {
    /**
     * Signs in, clicks `button` in drawer page 13's view and returns the screen that opens with
     * its list. Any button other than news_layout is paired with the videos list.
     */
    private fun media(button: Int): Pair<android.app.Activity, RecyclerView> {
        val main = start("omar@example.com", "OmarPass123")
        drawer(main, 13).requireView().findViewById<View>(button).performClick()
        val screen = next(main)
        return screen to screen.findViewById(if (button == R.id.news_layout) R.id.news_recyclerView else R.id.videos_recyclerView)
    }

    @Test
    fun newsOpenTheirDetailsWhoseImageOpensTheLink() {
        val (news, list) = media(R.id.news_layout)
        // Rows fill in only after loading, so the first title is waited for before row 0 is
        // tapped.
        waitFor { texts(list).takeIf { "معاينة الجولة 4" in it } }
        tapRow(list, 0)
        val details = next(news)
        assertEquals("معاينة الجولة 4", details.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("أفضل اللاعبين والمباريات قبل الموعد النهائي.", details.findViewById<TextView>(R.id.description_text).text.toString())
        details.findViewById<View>(R.id.image).performClick()
        // The image's intent is recorded rather than launched, so its action and data can be read
        // here.
        val link = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://example.org/news/1", link.dataString)
    }

    @Test
    fun aVideoOpensItsLink() {
        val (videos, list) = media(R.id.videos_layout)
        waitFor { texts(list).takeIf { "أهداف الجولة 3" in it } }
        tapRow(list, 0)
        val link = shadowOf(videos).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // Video links use the vnd.youtube scheme rather than a web address.
        assertEquals("vnd.youtube:1", link.dataString)
    }
}
