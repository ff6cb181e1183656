package com.talredex

import com.talredex.fer2etak.Login.LoginActivity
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
        val shown = waitFor { texts(main.window.decorView).takeIf { "Omar XI" in it } }
        assertTrue(shown.isNotEmpty())
    }
}
