/*
 * Robolectric tests drive the real account screens against StandInServer. Each test clicks real
 * views, then checks the next activity, the texts on screen, dialog and notification shadows, and
 * the server's Game, which is read by reflection. The harness helpers start, next, waitFor, texts
 * and server come from the test base. Where a test looks for text by its literal value, it first
 * stores the language through the same preference key the app reads. The private helpers fill
 * forms, tap items by their text, and open spinner dialogs to pick entries.
 */
package com.talredex

import android.app.Activity
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.messaging.RemoteMessage
import com.talredex.CreateTeamPages.Companion.snack
import com.talredex.Data.Shared
import com.talredex.Helpers.Fer2etakApplication
import com.talredex.Services.MyFirebaseMessagingService
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.LanguageSwitch
import com.talredex.fer2etak.Login.ForgotPassword
import com.talredex.fer2etak.Login.LoginActivity
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.R
import com.talredex.fer2etak.SharedPanels.Controllers.SharedController
import com.talredex.fer2etak.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Game
import stubs.server.StandInServer
import java.time.Duration
import java.util.Locale

/** The account jobs: log in, register, forgot password, language, log out, push, ads, locale broadcast. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : AppHarness() {
    /** The stand-in's state, to see what the app's requests changed. */
    private fun game() = StandInServer::class.java.getDeclaredField("game").apply { isAccessible = true }.get(server) as Game

    /**
     * first throws when no user has that email, which fails the test rather than returning null.
     */
    private fun user(email: String) = game().users.values.first { it.email == email }

    /**
     * commit writes the preference at once, so screens started afterwards read the new language.
     */
    private fun language(lang: String) = Shared.preferences!!.edit().putString("fer2etak_language", lang).commit()

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * Fills and submits the form on a freshly started first screen; the caller finds the resulting
     * screen with next.
     */
    private fun logIn(email: String, password: String): Activity {
        val login = start()
        type(login, R.id.login_username_editText, email)
        type(login, R.id.login_password_editText, password)
        login.findViewById<View>(R.id.login_login_btn).performClick()
        return login
    }

    /** Taps the drawer (or any) item showing [text]. */
    private fun tap(activity: Activity, text: String) {
        // Depth-first search that returns the first TextView whose whole text equals text.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        var v = find(activity.window.decorView)!!
        // Climbs from the label to its nearest clickable ancestor, since a drawer row usually
        // takes clicks on its container; a failed search above throws through the !! instead.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /** Picks [lang] on the LanguageSwitch that [from] opened and hands its result back to [from]. */
    private fun switchLanguage(from: Activity, lang: String) {
        val switch = next(from)
        assertEquals(LanguageSwitch::class.java, switch.javaClass)
        // Any value other than "ar" picks English.
        switch.findViewById<View>(if (lang == "ar") R.id.ar_language_btn else R.id.en_language_btn).performClick()
        switch.findViewById<View>(R.id.language_done).performClick()
        // Passes the switch's result code, with no data, to from's onActivityResult; that is what
        // triggers the restart checked by the callers.
        shadowOf(from).receiveResult(switch.intent, shadowOf(switch).resultCode, null)
    }

    @Test
    fun logInOpensMyTeamWithoutAnUpdatePrompt() {
        // A user who has a team lands on MainFer2etak; no dialog at all means no update prompt was
        // shown.
        val main = next(logIn("omar@example.com", "OmarPass123"))
        assertEquals(MainFer2etak::class.java, main.javaClass)
        assertNull(ShadowDialog.getLatestDialog())
        // Waits until the team name appears somewhere in the view tree, which means the team data
        // arrived.
        assertTrue(waitFor { texts(main.window.decorView).takeIf { "Omar XI" in it } }.isNotEmpty())
    }

    @Test
    fun logInWithoutTeamOpensCreateTeamAndSendsTokenAndLocale() {
        assertEquals(CreateTeamMainActivity::class.java, next(logIn("laila@example.com", "LailaPass123")).javaClass)
        val laila = user("laila@example.com")
        // takeIf yields null until the token stored on the server equals the app's
        // Shared.userToken.
        waitFor { laila.deviceToken?.takeIf { it == Shared.userToken } }
        assertTrue(laila.isArabic)
    }

    @Test
    fun registerThenLogIn() {
        language("en")
        val login = start()
        login.findViewById<View>(R.id.register_btn).performClick()
        val register = next(login)
        fillRegistration(register, "Hana Adel", "hana@example.com", city = true)
        register.findViewById<View>(R.id.register_done_btn).performClick()
        // The register screen finishes itself only after the server accepts the form.
        waitFor { register.isFinishing.takeIf { it } }
        // The city picked in fillRegistration reached the server with the new account.
        assertEquals(1, user("hana@example.com").cityId)

        // Returns the registration result, including its intent, to the login screen, which must
        // then prefill the new email.
        shadowOf(login).receiveResult(register.intent, shadowOf(register).resultCode, shadowOf(register).resultIntent)
        assertEquals("hana@example.com", login.findViewById<EditText>(R.id.login_username_editText).text.toString())
        // Waits for the login_now text before tapping login.
        waitFor { texts(login.window.decorView).takeIf { login.getString(R.string.login_now) in it } }
        login.findViewById<View>(R.id.login_login_btn).performClick()
        // The new account has no team, so login leads to CreateTeamMainActivity.
        assertEquals(CreateTeamMainActivity::class.java, next(login).javaClass)
    }

    @Test
    fun forgotPasswordReachesTheServer() {
        val login = start()
        login.findViewById<View>(R.id.login_forgot_password).performClick()
        val forgot = next(login)
        assertEquals(ForgotPassword::class.java, forgot.javaClass)
        // An email with no account is refused: the screen says so and stays.
        type(forgot, R.id.forgot_password_email_editText, "nobody@example.com")
        forgot.findViewById<View>(R.id.forgot_password_send_btn).performClick()
        // An unknown email gets the failed_retry_again snackbar and the screen stays open.
        waitFor { snack()?.takeIf { it == forgot.getString(R.string.failed_retry_again) } }
        assertFalse(forgot.isFinishing)
        type(forgot, R.id.forgot_password_email_editText, "nour@example.com")
        forgot.findViewById<View>(R.id.forgot_password_send_btn).performClick()
        waitFor { forgot.isFinishing.takeIf { it } }
        // Each reset request is a pair whose first item is a user id; one for the known user
        // proves the request reached the server.
        assertTrue(game().resetRequests.any { it.first == user("nour@example.com").id })
    }

    @Test
    fun languageFromLoginRestartsInArabicRightToLeft() {
        language("en")
        val login = start()
        login.findViewById<View>(R.id.login_language_btn).performClick()
        // Switching language on the login screen restarts through SplashScreen; with no saved
        // credentials, the splash then opens LoginActivity again.
        switchLanguage(login, "ar")
        assertEquals("ar", Shared.preferences!!.getString("fer2etak_language", null))
        val splash = next(login)
        assertEquals(SplashScreen::class.java, splash.javaClass)
        val again = next(splash)
        assertEquals(LoginActivity::class.java, again.javaClass)
        // The Arabic login text and the right-to-left direction show that the restarted screen
        // uses the new locale.
        assertTrue("تسجيل الدخول" in texts(again.window.decorView))
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.window.decorView.layoutDirection)
    }

    @Test
    fun languageFromMainDrawerRestartsInEnglish() {
        language("ar")
        val main = start("youssef@example.com", "RivalPass123")
        // Tapped by its Arabic label, because the stored language is Arabic.
        tap(main, "اللغة")
        switchLanguage(main, "en")
        // The restart passes through one screen before MainFer2etak; the user stays logged in, so
        // main comes back.
        val again = next(next(main))
        assertEquals(MainFer2etak::class.java, again.javaClass)
        assertTrue("Log out" in allTexts(again))
        assertEquals(View.LAYOUT_DIRECTION_LTR, again.window.decorView.layoutDirection)
    }

    @Test
    fun languageFromCreateTeamDrawerRestartsTheApp() {
        language("en")
        val create = start("laila@example.com", "LailaPass123")
        assertEquals(CreateTeamMainActivity::class.java, create.javaClass)
        tap(create, "Language")
        switchLanguage(create, "ar")
        val splash = next(create)
        assertEquals(SplashScreen::class.java, splash.javaClass)
        val again = next(splash)
        assertEquals(CreateTeamMainActivity::class.java, again.javaClass)
        // The Arabic log-out label in the drawer shows that the restart applied the new language.
        assertTrue("تسجيل الخروج" in allTexts(again))
    }

    @Test
    fun logOutFromMainDrawer() {
        language("en")
        val main = start("karim@example.com", "RivalPass123")
        val karim = user("karim@example.com")
        // Waits until the device token reaches the server, so its clearing on log out can be seen.
        waitFor { karim.deviceToken }
        tap(main, "Log out")
        val splash = next(main)
        assertEquals(SplashScreen::class.java, splash.javaClass)
        // Log out clears the device token on the server, the in-memory user and the saved email.
        assertNull(karim.deviceToken)
        assertNull(Shared.user)
        assertNull(Shared.preferences!!.getString("EMAIL", null))
        // With the credentials gone, the splash sends the user to LoginActivity.
        assertEquals(LoginActivity::class.java, next(splash).javaClass)
    }

    @Test
    fun logOutFromCreateTeamDrawer() {
        language("en")
        val create = start("laila@example.com", "LailaPass123")
        val laila = user("laila@example.com")
        waitFor { laila.deviceToken }
        tap(create, "Log out")
        val splash = next(create)
        assertNull(laila.deviceToken)
        assertNull(Shared.preferences!!.getString("PASSWORD", null))
        assertEquals(LoginActivity::class.java, next(splash).javaClass)
    }

    @Test
    fun pushMessageBecomesANotificationThatOpensMain() {
        start("mariam@example.com", "RivalPass123")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Calls the service directly with a message that carries only a notification, as if it
        // came from Firebase.
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("Gameweek 2", "The deadline is near")))
        val manager = service.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Gameweek 2", shadowOf(notification).contentTitle)
        assertEquals("The deadline is near", shadowOf(notification).contentText)
        // The notification's channel must be registered with the NotificationManager.
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        // Firing the content intent must start MainFer2etak; the started activity is read back
        // from the application's shadow.
        notification.contentIntent.send()
        val app = RuntimeEnvironment.getApplication()
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(MainFer2etak::class.java.name, intent.component!!.className)
    }

    @Test
    fun adsFollowTheServerSettingsAndNoneShows() {
        val login = start()
        val app = login.application as Fer2etakApplication
        assertFalse(SharedController.settings!!.areAdsEnabled!!)
        assertNotNull(app.mInterstitialAd!!.adListener)
        // After six seconds of main-looper time, no ad has loaded and no activity has started, so
        // the login screen stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(app.mInterstitialAd!!.isLoaded)
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
    }

    @Test
    fun localeBroadcastStoresTheLanguage() {
        val app = start().application
        // Sets English as the default so the receiver has a known language to store.
        Locale.setDefault(Locale("en"))
        // Delivered as the system delivers it to a manifest receiver: found through the package manager.
        val intent = Intent(Intent.ACTION_LOCALE_CHANGED)
        // single fails unless exactly one manifest receiver handles ACTION_LOCALE_CHANGED.
        val receiver = app.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo.name
        (Class.forName(receiver).newInstance() as BroadcastReceiver).onReceive(app, intent)
        assertEquals("en", Shared.preferences!!.getString("fer2etak_language", null))
    }

    // ---- rules and error paths ----

    @Test
    fun loginChecksShowTheCodesMessagesAndARefusalShowsTheServers() {
        // Both inputs fail the app's own checks: the email has no domain suffix, and "short" has 5
        // characters, too few for a password.
        val login = logIn("omar@example", "short")
        val email = login.findViewById<EditText>(R.id.login_username_editText)
        val password = login.findViewById<EditText>(R.id.login_password_editText)
        assertEquals(login.getString(R.string.email_error), email.error)
        assertEquals(login.getString(R.string.password_minimum_error), password.error)
        // Thirty-three characters trips the maximum-length message instead of the minimum one.
        password.setText("x".repeat(33))
        login.findViewById<View>(R.id.login_login_btn).performClick()
        assertEquals(login.getString(R.string.password_maximum_error), password.error)
        // The progress layout stays hidden, showing that refused input never started a request.
        assertEquals(View.GONE, login.findViewById<View>(R.id.login_progress_layout).visibility)

        email.setText("omar@example.com")
        password.setText("WrongPass123")
        login.findViewById<View>(R.id.login_login_btn).performClick()
        // A wrong password passes the local checks, so the refusal text comes from the server.
        waitFor { texts(login.window.decorView).takeIf { "The email or the password is wrong" in it } }
    }

    @Test
    fun registerChecksShowTheCodesMessagesAndARefusalShowsTheServers() {
        language("en")
        val login = start()
        login.findViewById<View>(R.id.register_btn).performClick()
        val register = next(login)
        // Submitting the empty form marks every field below with its own message.
        register.findViewById<View>(R.id.register_done_btn).performClick()
        for ((id, message) in listOf(R.id.register_full_name to R.string.fullName_error, R.id.register_email_editText to R.string.email_error,
                R.id.register_password_editText to R.string.password_minimum_error, R.id.register_retype_password_editText to R.string.re_password_error,
                R.id.register_mobile_editText to R.string.mobile_error, R.id.register_nationalId_editText to R.string.national_id_error))
            assertEquals(register.getString(message), register.findViewById<EditText>(id).error)

        // The city list follows the chosen country.
        fillRegistration(register, "Sara Nabil", "omar@example.com", city = true)
        // Choosing the second country resets the city field to the select_city prompt.
        pick(register, R.id.register_country_spinner, 1)
        assertEquals(register.getString(R.string.select_city), register.text(R.id.create_tvSelectCity))
        // The city list now holds only the second country's cities.
        assertEquals(listOf("Riyadh", "Jeddah"), pick(register, R.id.register_city_spinner))
        register.findViewById<View>(R.id.register_done_btn).performClick()
        // This email already has an account, so the server refuses and the screen stays open.
        waitFor { texts(register.window.decorView).takeIf { "This email is already registered" in it } }
        assertFalse(register.isFinishing)
    }

    private fun fillRegistration(register: Activity, name: String, email: String, city: Boolean) {
        type(register, R.id.register_full_name, name)
        type(register, R.id.register_email_editText, email)
        type(register, R.id.register_password_editText, "GoodPass123")
        type(register, R.id.register_retype_password_editText, "GoodPass123")
        type(register, R.id.register_mobile_editText, "01012345678")
        type(register, R.id.register_nationalId_editText, "29001011234567")
        pick(register, R.id.register_country_spinner)
        if (city) pick(register, R.id.register_city_spinner)
        register.findViewById<View>(R.id.register_pick_date_btn).performClick()
        val date = waitFor { ShadowDialog.getLatestDialog() as? DatePickerDialog }
        // DatePicker months count from zero; the check below reads only the day, 15.
        date.updateDate(2000, 4, 15)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the date callback fill the day text before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("15", register.findViewById<TextView>(R.id.register_day_text).text.toString())
    }

    /** Opens the list that [spinner] shows, picks its entry [index] and gives the entries. */
    private fun pick(activity: Activity, spinner: Int, index: Int = 0): List<String> {
        // Remembers the previous dialog so that a list left from an earlier pick is not taken for
        // the new one.
        val before = ShadowDialog.getLatestDialog()
        activity.findViewById<View>(spinner).performClick()
        val list = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== before && it.isShowing } }
        val entries = (0 until list.listView.adapter.count).map { list.listView.adapter.getItem(it).toString() }
        // Reports index to the list's click listener; a null view is enough for it.
        list.listView.performItemClick(null, index, 0)
        return entries
    }

    /**
     * Collects the text of every TextView in the tree, depth-first in child order; buttons count,
     * because they are TextViews.
     */
    private fun allTexts(activity: Activity): List<String> {
        fun all(v: View): List<String> = when (v) {
            is ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
            is TextView -> listOf(v.text.toString())
            else -> emptyList()
        }
        return all(activity.window.decorView)
    }
}
