/*
 * Checks where the splash leads on start: with no saved credentials it opens LoginActivity, and
 * with saved ones it opens MainFer2etak and shows the team name. The second test then opens that
 * screen's navigation drawer and checks that it lists the main panel, the common and private
 * leagues, and logout.
 */
package com.talredex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.talredex.fer2etak.Login.LoginActivity
import com.talredex.fer2etak.R
import com.talredex.fer2etak.MainFer2etak
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : AppHarness() {
    @Test
    fun withoutSavedCredentialsTheSplashOpensLogin() {
        assertEquals(LoginActivity::class.java, start().javaClass)
    }

    @Test
    fun withSavedCredentialsTheSplashOpensMyTeam() {
        val main = start("omar@example.com", "OmarPass123")
        assertEquals(MainFer2etak::class.java, main.javaClass)
        waitFor { texts(main.window.decorView).takeIf { "Omar XI" in it } }

        val root = main.window.decorView
        // Searches the view tree depth first for drawer layouts; first() fails the test if the
        // screen has none.
        fun drawers(v: View): List<DrawerLayout> = if (v is DrawerLayout) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { drawers(v.getChildAt(it)) } else emptyList()
        drawers(root).first().openDrawer(GravityCompat.START)
        // Gives root.draw below a bitmap the size of the decor view. createBitmap throws if the
        // view is not laid out yet and either side is 0.
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        val items = listOf(R.string.main_panel, R.string.common_leagues, R.string.private_leagues, R.string.action_logout).map { main.getString(it) }
        // Draws the whole tree again on every check, so the opened drawer's items are drawn before
        // their texts are compared with the four strings.
        assertTrue(waitFor { root.draw(canvas); texts(root).takeIf { it.containsAll(items) } }.isNotEmpty())
    }
}
