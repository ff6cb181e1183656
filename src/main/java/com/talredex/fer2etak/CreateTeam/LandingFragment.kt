/*
 * Collects and edits the signed-in user's profile (name, email, mobile, national id, birth date,
 * country, city), prefilled from Shared.user, and sends it through
 * IdentityController.updateProfile. Country and city lists load asynchronously and return through
 * onCompleteCountries and onCompleteCities, whose show flag says whether to open the pick-list
 * dialog once the list arrives. The pick-lists are AlertDialog builders rebuilt from
 * Shared.allCountries and Shared.allCities, and picking a country clears the cached city list so
 * the next city click reloads it. On a successful update the host activity is told to open the
 * next page.
 */
package com.talredex.fer2etak.CreateTeam

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Data.TextUtils
import com.talredex.Listeners.CreateTeamCommunication
import com.talredex.Listeners.OnCompleteCities
import com.talredex.Listeners.OnCompleteCountries
import com.talredex.Listeners.OnRegisterCompleted
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.Login.Controller.IdentityController
import com.talredex.fer2etak.R

import kotlinx.android.synthetic.main.fragment_landing.view.*

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Implements the three listener interfaces so the fragment itself can be passed as the callback to
 * IdentityController.
 */
class LandingFragment : Fragment(), OnCompleteCountries, OnCompleteCities, OnRegisterCompleted {

    /**
     * Stays null if the host activity does not implement CreateTeamCommunication, since onAttach
     * swallows the failed cast; onRegisterCompleted then skips openNextPage.
     */
    var activityCommunication: CreateTeamCommunication? = null
    /**
     * Replaced by constructCountriesWindow each time it runs; each show() call builds a new dialog
     * from it.
     */
    var countriesWindow: AlertDialog.Builder? = null
    var citiesWindow: AlertDialog.Builder? = null
    /**
     * Together with whether the shared list is loaded, this flag picks the branch in the click
     * handlers and decides whether the completion callbacks prefill the labels from Shared.user.
     */
    var countriesConstructed = false
    var citiesConstructed = false
    var datePickerDialog: DatePickerDialog? = null
    var calendar: Calendar? = null
    /**
     * updateProfile force-unwraps this value, so validateAttributes must reject a null date before
     * any update is sent.
     */
    var selectedDate : Date? = null
    var selectedCountry : Int? = null
    /**
     * Set to null whenever a different country is picked; validateAttributes does not check it, so
     * it can reach updateProfile as null.
     */
    var selectedCity : Int? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // Throws ClassCastException when the activity lacks the interface; the catch leaves
            // activityCommunication null.
            activityCommunication = activity as CreateTeamCommunication
        }catch (e:Exception){}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_landing, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews must run before handleOptions so that the date dialog exists and the user's
        // selections are set before any listener can fire.
        initViews()
        handleOptions()
    }

    private fun initViews(){

        // Both loads pass show=false, so their callbacks only fill in the country and city labels
        // and do not pop up a dialog.
        IdentityController.loadCountries(this, false)
        IdentityController.loadCities(Shared.user?.countryId, this, false)

        selectedDate = Shared.user?.dateOfBirth
        selectedCountry = Shared.user?.countryId
        selectedCity = Shared.user?.cityId

        requireView().register_full_name.setText(Shared.user?.name?:"")
        requireView().register_email_editText.setText(Shared.user?.email?: "")
        requireView().register_mobile_editText.setText(Shared.user?.mobile?: "")
        requireView().register_nationalId_editText.setText(Shared.user?.identifierId?: "")
        // Starts as the stored id; updateProfile overwrites it with the typed value.
        CreateTeamController.mIdentifierId = Shared.user?.identifierId

        requireView().register_day_text.text = Shared.getDay(Shared.user?.dateOfBirth)
        requireView().register_month_text.text = Shared.getMonth(Shared.user?.dateOfBirth)
        requireView().register_year_text.text = Shared.getYear(Shared.user?.dateOfBirth?: null)

        // The date picker opens on today's date, not on the stored birth date.
        calendar = Calendar.getInstance()
        calendar?.let {
            val year = it.get(Calendar.YEAR)
            val month = it.get(Calendar.MONTH)
            val day = it.get(Calendar.DAY_OF_MONTH)
            // OnBirthDateSetListener is a property initialised when the fragment is constructed,
            // so it is already non-null here even though it is declared further down.
            datePickerDialog = DatePickerDialog(requireContext(), OnBirthDateSetListener, year, month, day)
        }
    }

    private fun handleOptions(){

        // Builds the dialog only if countries are already cached; otherwise
        // constructCountriesWindow starts a silent load.
        constructCountriesWindow()

        // Rechecks the field each time it gains or loses focus, using the same validator and error
        // string as validateAttributes.
        requireView().register_full_name.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                TextUtils.handleEditTextColor(requireView().register_full_name, hasFocus,
                    TextUtils.isFullNameValid(requireView().register_full_name.text.toString()),
                    resources.getString(R.string.fullName_error))
            }
        }

        requireView().register_email_editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                TextUtils.handleEditTextColor(requireView().register_email_editText, hasFocus,
                    TextUtils.isEmailValid(requireView().register_email_editText.text.toString()),
                    resources.getString(R.string.email_error))
            }
        }

        requireView().register_mobile_editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                TextUtils.handleEditTextColor(requireView().register_mobile_editText, hasFocus,
                    TextUtils.isMobileNumberValid(requireView().register_mobile_editText.text.toString()),
                    resources.getString(R.string.mobile_error))
            }
        }

        requireView().register_nationalId_editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                TextUtils.handleEditTextColor(requireView().register_nationalId_editText, hasFocus,
                    TextUtils.isNationalIdValid(requireView().register_nationalId_editText.text.toString()),
                    resources.getString(R.string.national_id_error))
            }
        }

        requireView().register_country_spinner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftKeyboard()

                // There are three cases: the list is loaded and the window is marked built, so it
                // is shown directly; the list is loaded but the window is not built, so it is
                // built first; or no list exists yet, so it is loaded with show=true.
                if(Shared.allCountries != null && countriesConstructed) {
                    countriesWindow?.show()
                }else if (Shared.allCountries != null && !countriesConstructed) {
                    constructCountriesWindow()
                    // The show call is posted to the current thread's looper, so it runs after
                    // this click handler returns.
                    Handler().post(object: Runnable{
                        override fun run() {
                            countriesWindow?.show()
                        }
                    })
                }else{
                    // The progress overlay stays visible until onCompleteCountries hides it,
                    // whether the load succeeds or fails.
                    requireView().register_progress_layout?.visibility = View.VISIBLE
                    IdentityController.loadCountries(this@LandingFragment, true)
                }
            } })

        requireView().register_city_spinner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftKeyboard()

                // Clicks on the city field do nothing until a country is selected.
                selectedCountry?.let {
                    if(Shared.allCities != null && citiesConstructed) {
                        citiesWindow?.show()
                    }else if (Shared.allCities != null && !citiesConstructed) {
                        constructCitiesWindow()
                        Handler().post(object: Runnable{
                            override fun run() {
                                citiesWindow?.show()
                            }
                        })
                    }else{
                        requireView().register_progress_layout?.visibility = View.VISIBLE
                        IdentityController.loadCities(selectedCountry, this@LandingFragment, true)
                    }
                }
            } })

        requireView().proceed_btn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideSoftKeyboard()
                // Validation has to pass first, because updateProfile relies on selectedDate being
                // non-null.
                if(validateAttributes()){
                    updateProfile()
                }
            } })

        // The button and the three date labels all open the same date dialog.
        requireView().register_pick_date_btn.setOnClickListener(dateListener)
        requireView().register_day_text.setOnClickListener(dateListener)
        requireView().register_month_text.setOnClickListener(dateListener)
        requireView().register_year_text.setOnClickListener(dateListener)
    }

    override fun onCompleteCountries(reply: Enum<Status>, show: Boolean) {
        if(reply == Status.OK) {

            // On the first load, the selection is reset to the user's stored country and its name
            // is looked up; for example, countryId 5 shows the name of the list entry with id 5,
            // or "" if there is no match.
            if(!countriesConstructed) {
                selectedCountry = Shared.user?.countryId
                requireView().create_tvSelectCountry?.text = Shared.allCountries?.firstOrNull {
                    it.id == selectedCountry
                }?.name?:""
            }

            constructCountriesWindow()
            Handler().post(object: Runnable{
                override fun run() {
                    if(show) {
                        countriesWindow?.show()
                    }
                }
            })
        }else{
            Shared.makeMsgSnackBar(requireActivity(), requireView().register_main_layout, R.string.connection_failed,
                null,null,null,null)
        }

        // Runs for both outcomes, which undoes the overlay shown by the country click handler.
        requireView().register_progress_layout?.visibility = View.GONE
    }

    override fun onCompleteCities(reply: Enum<Status>, show: Boolean) {
        if(reply == Status.OK) {
            if(!citiesConstructed) {
                selectedCity = Shared.user?.cityId
                requireView().create_tvSelectCity?.text = Shared.allCities?.firstOrNull {
                    it.id == selectedCity
                }?.name?:""
                // After the first prefill, later city loads (for example after a country change)
                // keep the current selectedCity instead of restoring the stored one.
                citiesConstructed = true
            }
            constructCitiesWindow()
            Handler().post(object: Runnable{
                override fun run() {
                    // The delayed show can run after the activity has started finishing, so it is
                    // skipped then and any exception from show() is ignored.
                    if(show && !requireActivity().isFinishing) {
                        try {
                            citiesWindow?.show()
                        }catch (e:Exception){}
                    }
                }
            })
        }else{
            Shared.makeMsgSnackBar(requireActivity(), requireView().register_main_layout, R.string.connection_failed,
                null,null,null,null)
        }

        requireView().register_progress_layout?.visibility = View.GONE
    }

    private fun updateProfile(){

        // This overlay is hidden again in onRegisterCompleted.
        requireView().register_progress_layout.visibility = View.VISIBLE

        val name = requireView().register_full_name.text.toString()
        val email = requireView().register_email_editText.text.toString()
        val mobile = requireView().register_mobile_editText.text.toString()
        val identifierId = requireView().register_nationalId_editText.text.toString()
        // The typed national id is stored on the controller before the request is sent, whatever
        // the request's outcome.
        CreateTeamController.mIdentifierId = identifierId

        // The city may be null here, since validation checks only the country and the date.
        IdentityController.updateProfile(Shared.user?.id, name, selectedDate!!, selectedCountry, selectedCity, email, mobile, identifierId, this)
    }

    private val dateListener = object : View.OnClickListener{
        override fun onClick(v: View?) {
            datePickerDialog?.show()
        }
    }

    private val OnBirthDateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int,
                               dayOfMonth: Int) {
            // monthOfYear is zero-based. For 2000, 0, 5 the month label gets months[0] in the
            // default locale, and "2000-1-5" is parsed as 5 January 2000; the single-digit month
            // parses because the dashes separate the fields.
            calendar?.set(year, monthOfYear, dayOfMonth)
            requireView().register_day_text.text = dayOfMonth.toString()
            requireView().register_year_text.text = year.toString()
            requireView().register_month_text.text =  DateFormatSymbols().months[monthOfYear]

            val myFormat = "$year-${monthOfYear + 1}-$dayOfMonth"
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            try {

                selectedDate = sdf.parse(myFormat)

                // A successful parse clears the error colour that validateAttributes may have set
                // on the date labels.
                requireView().register_year_text.setTextColor(TextUtils.textColorHint)
                requireView().register_month_text.setTextColor(TextUtils.textColorHint)
                requireView().register_day_text.setTextColor(TextUtils.textColorHint)
            }catch (e:Exception){}
        }
    }

    fun hideSoftKeyboard() {
        // Hiding needs the window token of the focused view, so nothing is done when no view has
        // focus.
        if(requireActivity().currentFocus != null) {
            val inputMethodManager = requireActivity().getSystemService( Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken , 0)
        }
    }

    /**
     * Every check runs without stopping early, so all invalid fields are marked at once. The
     * method returns true only if the name, email, mobile, national id, country and date all pass.
     * handleEditTextColor's return value counts as the field's validity.
     */
    private fun validateAttributes(): Boolean {
        var result = true

        if (!TextUtils.handleEditTextColor(requireView().register_full_name, false,
            TextUtils.isFullNameValid(requireView().register_full_name.text.toString()),
            resources.getString(R.string.fullName_error))) {
            result = false
        }

        if (!TextUtils.handleEditTextColor(requireView().register_email_editText, false,
            TextUtils.isEmailValid(requireView().register_email_editText.text.toString()),
            resources.getString(R.string.email_error))) {
            result = false
        }

        if (!TextUtils.handleEditTextColor(requireView().register_mobile_editText, false,
            TextUtils.isMobileNumberValid(requireView().register_mobile_editText.text.toString()),
            resources.getString(R.string.mobile_error))) {
            result = false
        }

        if (!TextUtils.handleEditTextColor(requireView().register_nationalId_editText, false,
            TextUtils.isNationalIdValid(requireView().register_nationalId_editText.text.toString()),
            resources.getString(R.string.national_id_error))) {
            result = false
        }

        if(selectedCountry == null){
            result = false
            requireView().create_tvSelectCountry.setTextColor(TextUtils.textColorErrorHint)
        }else{
            requireView().create_tvSelectCountry.setTextColor(TextUtils.textColorHint)
        }

        if(selectedDate == null){
            result = false
            requireView().register_year_text.setTextColor(TextUtils.textColorErrorHint)
            requireView().register_month_text.setTextColor(TextUtils.textColorErrorHint)
            requireView().register_day_text.setTextColor(TextUtils.textColorErrorHint)
        }else{
            requireView().register_year_text.setTextColor(TextUtils.textColorHint)
            requireView().register_month_text.setTextColor(TextUtils.textColorHint)
            requireView().register_day_text.setTextColor(TextUtils.textColorHint)
        }

        return result
    }

    /**
     * Item names are copied in list order, so the dialog's which index maps to the same index in
     * Shared.allCountries. If the list is null, a load with show=false is started instead.
     */
    fun constructCountriesWindow(){

        Shared.allCountries?.let {
            countriesWindow = AlertDialog.Builder(requireContext())
            countriesWindow?.setTitle(resources.getString(R.string.select_country))

            val names = arrayOfNulls<CharSequence>(it.size)

            var i = 0
            for (item in it) {
                names[i] = item.name
                i++
            }

            countriesWindow?.setItems(names, object: DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, which: Int) {
                    di?.dismiss()
                    // Reads the shared list at click time, so the list must not have been replaced
                    // by a shorter one since the dialog was built.
                    val newCountry = Shared.allCountries!![which].id
                    // Choosing a different country clears the city selection and its label;
                    // choosing the same country keeps them.
                    if (newCountry != selectedCountry) {
                        selectedCity = null
                        requireView().create_tvSelectCity?.text = ""
                    }
                    selectedCountry = newCountry
                    // Clearing the cached cities makes the next city click take the load branch
                    // for the newly selected country.
                    Shared.allCities = null
                    requireView().create_tvSelectCountry?.text = names[which].toString()
                }
            })

        }?:IdentityController.loadCountries(this@LandingFragment, false)
    }

    /**
     * Works like constructCountriesWindow, but for Shared.allCities, and falls back to loading the
     * cities of selectedCountry.
     */
    fun constructCitiesWindow(){

        Shared.allCities?.let {
            citiesWindow = AlertDialog.Builder(requireContext())
            citiesWindow?.setTitle(resources.getString(R.string.select_city))

            val names = arrayOfNulls<CharSequence>(it.size)

            var i = 0
            for (item in it) {
                names[i] = item.name
                i++
            }

            citiesWindow?.setItems(names, object: DialogInterface.OnClickListener{
                override fun onClick(di: DialogInterface?, which: Int) {
                    di?.dismiss()
                    // The which index lines up with Shared.allCities because names was filled in
                    // the same order.
                    selectedCity = Shared.allCities!![which].id
                    requireView().create_tvSelectCity?.text = names[which].toString()
                }
            })

        }?:IdentityController.loadCities(selectedCountry, this@LandingFragment, false)
    }

    override fun onRegisterCompleted(
        status: Status,
        email: String,
        password: String,
        validations: HashMap<String, ArrayList<String>>?
    ) {
        // Hides the overlay set by updateProfile. The email, password and validations arguments
        // are not used here.
        requireView().register_progress_layout?.visibility = View.GONE

        if(status == Status.OK){
            // Goes to the next page only if the host implements CreateTeamCommunication; otherwise
            // nothing happens after a successful update.
            activityCommunication?.openNextPage()
        }else {
            Shared.makeMsgSnackBar(requireActivity(), requireView().register_main_layout,
                R.string.team_something_went_wrong, null, null, null, null)
        }
    }
}
