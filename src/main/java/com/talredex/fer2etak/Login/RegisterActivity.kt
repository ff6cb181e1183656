/*
 * Collects a new user's registration details, checks them, and submits them through
 * IdentityController, which reports back through the listener callbacks this activity implements.
 * Country and city pickers are AlertDialog lists built from Shared.allCountries and
 * Shared.allCities. When a list is missing, the controller is asked to load it, and the matching
 * onComplete callback then builds and optionally shows the picker. Picking a country clears the
 * cached cities and the chosen city, so a city can only be picked after a country. The done button
 * checks every field first, and register() only runs when all checks pass.
 */
package com.talredex.fer2etak.Login

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.talredex.Data.APIResponses.LoginResponse
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Data.TextUtils
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnCompleteCities
import com.talredex.Listeners.OnCompleteCountries
import com.talredex.Listeners.OnLoginCompleted
import com.talredex.Listeners.OnRegisterCompleted
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.CreateTeam.CreateTeamMainActivity
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.MainFer2etak
import com.talredex.fer2etak.R

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Implements the four listener interfaces so IdentityController can pass results for country
 * loading, city loading, registration and login straight back to this activity.
 */
class RegisterActivity : AppCompatActivity(), OnCompleteCountries, OnCompleteCities, OnRegisterCompleted, OnLoginCompleted {

    /**
     * Created in initViews and shared with onBirthDateSetListener, which moves it to each picked
     * date. It is null only before initViews runs.
     */
    var calendar: Calendar? = null
    /**
     * Holds the id of the picked entry from Shared.allCountries, not its list index. It stays null
     * until the user picks one, and validateAttributes fails while it is null.
     */
    var selectedCountry: Int? = null
    var selectedCity: Int? = null
    /**
     * Set only by a successful parse in onBirthDateSetListener. register() relies on
     * validateAttributes having rejected a null value first.
     */
    var selectedDate: Date? = null
    /**
     * The country and city pickers check these flags together with whether the shared list is
     * loaded, to decide between showing the existing builder and building a new one.
     */
    var countriesConstructed: Boolean = false
    var citiesConstructed: Boolean = false
    /**
     * Each constructCountriesWindow or constructCitiesWindow call replaces its builder, so show()
     * always uses the list as it was at the last build.
     */
    var countriesWindow: AlertDialog.Builder? = null
    var citiesWindow: AlertDialog.Builder? = null
    var facebookId: String? = null
    var datePickerDialog: DatePickerDialog? = null

    /**
     * The work is split in two: initViews prepares the date dialog, and handleOptions wires the
     * listeners and starts loading countries.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Runs before super.onCreate and setContentView, so whatever it changes on the base
        // context is in place before the layout is inflated.
        LocaleManager.checkLocaleOnStartup(baseContext)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        initViews()
        handleOptions()

    }

    /**
     * Takes every setting from the base context's configuration except uiMode, which is kept from
     * the incoming override. The locale set up in onCreate therefore survives while the day or
     * night mode still comes from the override.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            // setTo overwrites all fields, so uiMode is saved into a local first and put back
            // afterwards.
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Seeds the date dialog with today's date. For example, on 14 July 2023 the dialog opens with
     * year 2023, month 6 (Calendar months count from 0) and day 14.
     */
    private fun initViews() {
        calendar = Calendar.getInstance()
        val year = calendar!!.get(Calendar.YEAR)
        val month = calendar!!.get(Calendar.MONTH)
        val day = calendar!!.get(Calendar.DAY_OF_MONTH)
        // Created once and reused by dateListener. Every tap reopens the same dialog, and it is
        // left at the last date the user picked.
        datePickerDialog = DatePickerDialog(this@RegisterActivity, onBirthDateSetListener, year, month, day)
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    fun hideSoftKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Focus is requested before showSoftInput, because the input method only opens for a view that
     * can take input focus.
     */
    fun showSoftKeyboard(view: View) {
        val `is` = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        `is`.showSoftInput(view, 0)
    }

    /**
     * Runs once from onCreate. It attaches a focus listener to each text field that validates the
     * field and colours it when its focus changes, and it wires the pickers, the date views and
     * the done button.
     */
    private fun handleOptions() {
        // Called early so the country list starts loading with show set to false, letting the
        // picker open at once on the first tap if the data arrives in time.
        constructCountriesWindow()
        (findViewById<EditText>(R.id.register_full_name)).onFocusChangeListener = View.OnFocusChangeListener { _, b -> TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_full_name), b, TextUtils.isFullNameValid((findViewById<EditText>(R.id.register_full_name)).text.toString()), resources.getString(R.string.fullName_error)) }
        (findViewById<EditText>(R.id.register_email_editText)).onFocusChangeListener = View.OnFocusChangeListener { _, b -> TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_email_editText), b, TextUtils.isEmailValid((findViewById<EditText>(R.id.register_email_editText)).text.toString()), resources.getString(R.string.email_error)) }
        (findViewById<EditText>(R.id.register_mobile_editText)).onFocusChangeListener = View.OnFocusChangeListener { _, b -> TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_mobile_editText), b, TextUtils.isMobileNumberValid((findViewById<EditText>(R.id.register_mobile_editText)).text.toString()), resources.getString(R.string.mobile_error)) }
        (findViewById<EditText>(R.id.register_nationalId_editText)).onFocusChangeListener = View.OnFocusChangeListener { _, b -> TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_nationalId_editText), b, TextUtils.isNationalIdValid((findViewById<EditText>(R.id.register_nationalId_editText)).text.toString()), resources.getString(R.string.national_id_error)) }
        (findViewById<EditText>(R.id.register_password_editText)).onFocusChangeListener = View.OnFocusChangeListener { _, b -> TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_password_editText), b, TextUtils.isPasswordValidForRegistration((findViewById<EditText>(R.id.register_password_editText)).text.toString()), if (findViewById<EditText>(R.id.register_password_editText).text.length < 8) resources.getString(R.string.password_minimum_error) else resources.getString(R.string.password_maximum_error)) }
        (findViewById<EditText>(R.id.register_retype_password_editText)).onFocusChangeListener = View.OnFocusChangeListener { _, b -> TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_retype_password_editText), b, TextUtils.isRePasswordValid((findViewById<EditText>(R.id.register_password_editText)).text.toString(), (findViewById<EditText>(R.id.register_retype_password_editText)).text.toString()), resources.getString(R.string.re_password_error)) }

        (findViewById<LinearLayout>(R.id.register_country_spinner)).setOnClickListener {
            // The keyboard is closed first so it does not cover the list dialog.
            hideSoftKeyboard()
            // There are three cases. If countries are loaded and the builder is marked as built,
            // it is shown as is. If they are loaded but not built, the builder is built and shown.
            // Otherwise a spinner appears and countries are loaded with show set to true, so
            // onCompleteCountries opens the picker.
            if (Shared.allCountries != null && countriesConstructed)
                countriesWindow?.show()
            else if (Shared.allCountries != null && !countriesConstructed) {
                constructCountriesWindow()
                Handler().post { countriesWindow?.show() }
            } else {
                (findViewById<RelativeLayout>(R.id.register_progress_layout))?.visibility = View.VISIBLE
                // The progress layout made visible just above is hidden again in
                // onCompleteCountries, on success and on failure alike.
                IdentityController.loadCountries(this@RegisterActivity, true)
            }
        }
        (findViewById<LinearLayout>(R.id.register_city_spinner)).setOnClickListener {
            hideSoftKeyboard()
            // Taps are ignored until a country is chosen, because cities are always loaded for
            // selectedCountry.
            if (selectedCountry != null)
                if (Shared.allCities != null && citiesConstructed)
                    countriesWindow?.show()
                else if (Shared.allCities != null && !citiesConstructed) {
                    // After a country pick, Shared.allCities is null, so this branch only runs
                    // once cities for the current country have been loaded.
                    constructCitiesWindow()
                    Handler().post { citiesWindow?.show() }
                } else {
                    (findViewById<RelativeLayout>(R.id.register_progress_layout))?.visibility = View.VISIBLE
                    // Passes show as true, so onCompleteCities builds the list and opens it when
                    // loading succeeds.
                    IdentityController.loadCities(selectedCountry, this@RegisterActivity, true)
                }
        }

        (findViewById<ButtonWithFont>(R.id.register_done_btn)).setOnClickListener {
            this@RegisterActivity.hideSoftKeyboard()
            // validateAttributes runs all its checks and marks every invalid field before
            // returning, so the user sees every error at once, not only the first.
            if (validateAttributes())
                register()
        }

        // The button and the three date text views all open the same dialog, so tapping the shown
        // day, month or year also changes the date.
        findViewById<ButtonWithFont>(R.id.register_pick_date_btn).setOnClickListener(dateListener)
        findViewById<TextViewWithFont>(R.id.register_day_text).setOnClickListener(dateListener)
        findViewById<TextViewWithFont>(R.id.register_month_text).setOnClickListener(dateListener)
        findViewById<TextViewWithFont>(R.id.register_year_text).setOnClickListener(dateListener)


    }

    /**
     * Declared as a property, so it is created with the instance and is already set when
     * handleOptions attaches it.
     */
    private val dateListener = View.OnClickListener {
        if (datePickerDialog != null)
            datePickerDialog!!.show()
    }

    /**
     * Fills in the three date labels and stores the picked date. The label colours go back to the
     * normal hint only when parsing succeeds, which clears the error colours set by
     * validateAttributes.
     */
    val onBirthDateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

            // Keeps calendar in step with the dialog, but selectedDate is built from the string
            // below, not from this calendar.
            if (calendar != null)
                calendar!!.set(year, month, dayOfMonth)
            (findViewById<TextViewWithFont>(R.id.register_day_text)).text = dayOfMonth.toString()
            (findViewById<TextViewWithFont>(R.id.register_year_text)).text = year.toString()
            (findViewById<TextViewWithFont>(R.id.register_month_text)).text = DateFormatSymbols().months[month]
            // DatePicker months count from 0, hence the plus one. For example, 5 March 2000
            // arrives as month 2, which gives the string "2000-3-5". The month label uses
            // DateFormatSymbols().months[2], the name of March in the default locale.
            val dateTime = "$year-${month + 1}-${dayOfMonth}"
            // When parsing numbers, SimpleDateFormat accepts single digits where the pattern has
            // "MM" and "dd", so "2000-3-5" parses even without zero padding. A failed parse is
            // swallowed and leaves selectedDate as it was.
            val sdf1 = SimpleDateFormat("yyyy-MM-dd")
            try {
                selectedDate = sdf1.parse(dateTime)
                (findViewById<TextViewWithFont>(R.id.register_year_text)).setTextColor(TextUtils.textColorHint)
                (findViewById<TextViewWithFont>(R.id.register_month_text)).setTextColor(TextUtils.textColorHint)
                (findViewById<TextViewWithFont>(R.id.register_day_text)).setTextColor(TextUtils.textColorHint)
            } catch (ignored: Exception) {
            }

        }
    }

    /**
     * Called by IdentityController.loadCountries. When loading succeeds, the picker is rebuilt and
     * shown only if the request asked for it. A tap sends true, while the preload from
     * constructCountriesWindow sends false. Any other status shows a connection failure snackbar,
     * and the progress layout is hidden in both cases.
     */
    override fun onCompleteCountries(result: Enum<Status>, show: Boolean) {
        if (result === Status.OK) {
            constructCountriesWindow()
            // Posting delays show() until after this callback returns, on the looper of the thread
            // that called it.
            Handler().post { if (show) countriesWindow?.show() }
        } else
            Shared.makeMsgSnackBar(this, (findViewById<RelativeLayout>(R.id.register_main_layout)), R.string.connection_failed, null, null, null, null)
        (findViewById<RelativeLayout>(R.id.register_progress_layout))?.visibility = View.GONE
    }

    /**
     * Works like onCompleteCountries, but also guards the deferred show. Showing a dialog on an
     * activity that is finishing can throw, so that case is skipped, and any exception from show()
     * is swallowed.
     */
    override fun onCompleteCities(result: Enum<Status>, show: Boolean) {
        if (result === Status.OK) {
            constructCitiesWindow()
            Handler().post {
                if (show && !isFinishing)
                    try {
                        citiesWindow!!.show()
                    } catch (ignored: Exception) {

                    }
            }
        } else
            Shared.makeMsgSnackBar(this, (findViewById<RelativeLayout>(R.id.register_main_layout)), R.string.connection_failed, null, null, null, null)
        (findViewById<RelativeLayout>(R.id.register_progress_layout))?.visibility = View.GONE
    }

    /**
     * Only called from the done button, after validateAttributes has returned true. So
     * selectedDate and selectedCountry are set by the time it runs.
     */
    private fun register() {

        ((findViewById<RelativeLayout>(R.id.register_progress_layout)) as View).visibility = View.VISIBLE

        val name = (findViewById<EditTextWithFont>(R.id.register_full_name)).text.toString()
        val email = (findViewById<EditTextWithFont>(R.id.register_email_editText)).text.toString()
        val password = (findViewById<EditTextWithFont>(R.id.register_password_editText)).text.toString()
        val mobileNumber = (findViewById<EditTextWithFont>(R.id.register_mobile_editText)).text.toString()
        val nationalId = (findViewById<EditTextWithFont>(R.id.register_nationalId_editText)).text.toString()
        // Uses Shared.userToken when it exists, and otherwise the string form of
        // Shared.getRandomColor().
        val deviceId = if (Shared.userToken != null) Shared.userToken else Shared.getRandomColor().toString()

        // The result comes back through onRegisterCompleted, which also hides the progress layout
        // shown at the start of this method.
        IdentityController.register(name, selectedDate!!, selectedCountry, selectedCity, email, password, mobileNumber, nationalId, deviceId!!, this)

    }

    /**
     * Returns true only when every check passes. Each check always runs and updates its field's
     * colour, because result is set to false instead of returning early.
     */
    private fun validateAttributes(): Boolean {
        //validate
        var result = true
        // Passes false as the focus flag, the same value the focus listeners pass when a field
        // loses focus, so an invalid field gets its error colour and message here.
        if (!TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_full_name), false, TextUtils.isFullNameValid((findViewById<EditText>(R.id.register_full_name)).text.toString()), resources.getString(R.string.fullName_error)))
            result = false
        if (!TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_email_editText), false, TextUtils.isEmailValid((findViewById<EditText>(R.id.register_email_editText)).text.toString()), resources.getString(R.string.email_error)))
            result = false
        // The error message depends on length alone. For example, 5 characters gives the minimum
        // error, and any failing password of 8 or more characters gives the maximum error.
        if (!TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_password_editText), false, TextUtils.isPasswordValidForRegistration((findViewById<EditText>(R.id.register_password_editText)).text.toString()), if (findViewById<EditText>(R.id.register_password_editText).text.length < 8) resources.getString(R.string.password_minimum_error) else resources.getString(R.string.password_maximum_error)))
            result = false
        if (!TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_retype_password_editText), false, TextUtils.isRePasswordValid(findViewById<EditText>(R.id.register_password_editText).text.toString(), findViewById<EditText>(R.id.register_retype_password_editText).text.toString()), resources.getString(R.string.re_password_error)))
            result = false
        if (!TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_mobile_editText), false, TextUtils.isMobileNumberValid((findViewById<EditText>(R.id.register_mobile_editText)).text.toString()), resources.getString(R.string.mobile_error)))
            result = false
        if (!TextUtils.handleEditTextColor(findViewById<EditText>(R.id.register_nationalId_editText), false, TextUtils.isNationalIdValid((findViewById<EditText>(R.id.register_nationalId_editText)).text.toString()), resources.getString(R.string.national_id_error)))
            result = false
        // The country label is coloured as an error when no country is picked, and reset to the
        // hint colour once one is.
        if (selectedCountry == null) {
            result = false
            (findViewById<TextViewWithFont>(R.id.create_tvSelectCountry)).setTextColor(TextUtils.textColorErrorHint)
        } else
            (findViewById<TextViewWithFont>(R.id.create_tvSelectCountry)).setTextColor(TextUtils.textColorHint)
        // All three date labels turn to the error colour when no date has been parsed, and back to
        // the hint colour once one has.
        if (selectedDate == null) {
            result = false
            (findViewById<TextViewWithFont>(R.id.register_year_text)).setTextColor(TextUtils.textColorErrorHint)
            (findViewById<TextViewWithFont>(R.id.register_month_text)).setTextColor(TextUtils.textColorErrorHint)
            (findViewById<TextViewWithFont>(R.id.register_day_text)).setTextColor(TextUtils.textColorErrorHint)
        } else {
            (findViewById<TextViewWithFont>(R.id.register_year_text)).setTextColor(TextUtils.textColorHint)
            (findViewById<TextViewWithFont>(R.id.register_month_text)).setTextColor(TextUtils.textColorHint)
            (findViewById<TextViewWithFont>(R.id.register_day_text)).setTextColor(TextUtils.textColorHint)
        }

        return result
    }

    /**
     * Builds the country picker from Shared.allCountries. If the list is not loaded yet, it asks
     * IdentityController to load countries with show set to false, and onCompleteCountries then
     * calls this again.
     */
    internal fun constructCountriesWindow() {
        if (Shared.allCountries != null) {
            this.countriesWindow = AlertDialog.Builder(this)
            countriesWindow!!.setTitle(resources.getString(R.string.select_country))
            // The names array keeps the order of Shared.allCountries, so the clicked index i maps
            // straight to the country with the same index.
            val count = arrayOfNulls<CharSequence>(Shared.allCountries!!.size)
            for ((index) in Shared.allCountries!!.withIndex())
                count[index] = Shared.allCountries!![index].name
            countriesWindow!!.setItems(count) { di, i ->
                di.dismiss()
                // The list is read again when the click happens, not when the builder was made.
                // The index is therefore only correct while Shared.allCountries keeps the same
                // order it had at build time.
                selectedCountry = Shared.allCountries!![i].id
                // Dropping the cached cities and the chosen city forces the next city tap to load
                // cities for the new country, and the city label goes back to its prompt text.
                Shared.allCities = null
                selectedCity = null
                (findViewById<TextViewWithFont>(R.id.create_tvSelectCity)).text = resources.getString(R.string.select_city)
                (findViewById<TextViewWithFont>(R.id.create_tvSelectCountry)).text = "" + count[i]
            }
        } else
            IdentityController.loadCountries(this, false)

    }

    /**
     * Works like constructCountriesWindow, but for cities. If no cities are cached, it asks for
     * the cities of selectedCountry with show set to false.
     */
    internal fun constructCitiesWindow() {
        if (Shared.allCities != null) {
            this.citiesWindow = AlertDialog.Builder(this)
            citiesWindow!!.setTitle(resources.getString(R.string.select_city))
            val count = arrayOfNulls<CharSequence>(Shared.allCities!!.size)
            for ((index) in Shared.allCities!!.withIndex())
                count[index] = Shared.allCities!![index].name
            citiesWindow!!.setItems(count) { di, i ->
                di.dismiss()
                // Stores the city id, not its position in the list. The label shows the name at
                // the same index of the names array.
                selectedCity = Shared.allCities!![i].id
                (findViewById<TextViewWithFont>(R.id.create_tvSelectCity)).text = "" + count[i]
            }
        } else
            IdentityController.loadCities(selectedCountry, this, false)

    }

    /**
     * On success it returns the email and password typed into the fields to the calling activity
     * and finishes. On an Error status with a validation map it shows one server message.
     * Otherwise it shows a generic failure. The progress layout is hidden in every case.
     */
    override fun onRegisterCompleted(status: Status, email: String, password: String, validations: HashMap<String, ArrayList<String>>?) {
        if (status === Status.OK) {
            val returnIntent = Intent()
            // The values are read from the fields here, not taken from the email and password
            // parameters of this callback.
            returnIntent.putExtra("UserEmail", findViewById<EditTextWithFont>(R.id.register_email_editText)?.text?.toString())
            returnIntent.putExtra("UserPassword", findViewById<EditTextWithFont>(R.id.register_password_editText)?.text?.toString())
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        } else if (status === Status.Error && validations != null) {

            // only the first validation message is shown
            for ((_, value) in validations) {
                // HashMap iteration order is not defined, so which entry comes first may vary.
                // Only the first string of that entry's list is shown.
                Shared.makeMsgSnackBar(this, (findViewById<RelativeLayout>(R.id.register_main_layout)), value[0], null, null, null, null)
                break
            }

        } else
            Shared.makeMsgSnackBar(this, (findViewById<RelativeLayout>(R.id.register_main_layout)), R.string.register_failed, null, null, null, null)
        (findViewById<RelativeLayout>(R.id.register_progress_layout)).visibility = View.GONE
    }

    /**
     * A successful login goes on to team creation. An Error status with a message shows that
     * message, and any other result shows a generic login failure. In both failure cases the
     * activity finishes.
     */
    override fun onLoginCompleted(status: Status, response: LoginResponse?, message: String?) {
        if (status === Status.OK)
            // openLeagueInfo starts the next screen and finishes this one.
            openLeagueInfo()
        else if (status === Status.Error && message != null) {
            Shared.makeMsgSnackBar(this, (findViewById<RelativeLayout>(R.id.register_main_layout)), message, null, null, null, null)
            // The snackbar is attached to this activity's layout, which closes straight after it
            // is shown.
            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        } else {
            Shared.makeMsgSnackBar(this, (findViewById<RelativeLayout>(R.id.register_main_layout)), R.string.login_failed, null, null, null, null)
            finish()
            overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }
    }

    private fun openMain() {
        startActivity(Intent(this@RegisterActivity, MainFer2etak::class.java))
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }

    /**
     * Opens CreateTeamMainActivity and finishes this activity, so going back from that screen
     * skips registration.
     */
    private fun openLeagueInfo() {
        val intent = Intent(this@RegisterActivity, CreateTeamMainActivity::class.java)
        // Sends false under the key "InsideTheApp" to the started activity.
        intent.putExtra("InsideTheApp", false)
        startActivity(intent)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Ends the screen with RESULT_CANCELED, so the caller gets no email or password, and uses the
     * same fade transition as the other exits.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
        overridePendingTransition(R.transition.fadeout, R.transition.fadein)
    }
}
