/*
 * Collects a team name, and for subscription-only leagues a subscription code, then asks the
 * hosting activity to move to the next page of the create-team flow. The layout is inflated in
 * onCreateView, and handleOptions wires every listener from onActivityCreated; all handlers look
 * their views up again through requireView. The proceed button shows locked or unlocked through
 * its background drawable level (5 or 1) and its text color, which the name watcher, the agree
 * checkbox and checkValidation each set. On a valid tap the entered values are written to
 * CreateTeamController before paging on, and onTeamNameChecked handles a name-check result the
 * same way or marks the name as taken.
 */
package com.talredex.fer2etak.CreateTeam

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Data.TextUtils
import com.talredex.Listeners.CreateTeamCommunication
import com.talredex.Listeners.OnTeamNameChecked
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.LeagueInfo.Controllers.LeagueInfoController
import com.talredex.fer2etak.CreateTeam.Controllers.CreateTeamController
import com.talredex.fer2etak.R

class SelectTeamNameFragment : Fragment(), OnTeamNameChecked {
    /**
     * Set in onAttach only when the host activity implements CreateTeamCommunication; otherwise it
     * stays null and activeActivityPager does nothing.
     */
    var activityCommunication: CreateTeamCommunication? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface makes this cast throw, and the
            // exception is swallowed, leaving activityCommunication null.
            activityCommunication = activity as CreateTeamCommunication
        } catch (ignored: Exception) {
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // handleOptions calls requireView, so it must run after onCreateView has returned the
        // inflated layout, which holds by this point.
        handleOptions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.select_team_name, container, false)
        return view
    }


    fun hideSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (activity?.currentFocus != null) {
            val inputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, 0)
        }
    }

    fun showSoftKeyboard(view: View) {
        val inputMethodManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        // Focus is requested first so the input method has a target view when showSoftInput is
        // called.
        view.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }

    private fun handleOptions() {

        // Only an explicit true counts; a null selectedLeague or a null flag takes the free branch
        // and hides the subscription code field.
        if (LeagueInfoController.selectedLeague?.isSubscriptionOnly == true) {
            requireView().findViewById<EditTextWithFont>(R.id.select_team_subscription_code_editText)?.setVisibility(View.VISIBLE)
            requireView().findViewById<TextViewWithFont>(R.id.create_team_name_subscription_stamp)?.text = getString(R.string.subscribed)
        } else {
            requireView().findViewById<EditTextWithFont>(R.id.select_team_subscription_code_editText)?.setVisibility(View.GONE)
            requireView().findViewById<TextViewWithFont>(R.id.create_team_name_subscription_stamp)?.text = getString(R.string.free)
        }

        // The button starts in the locked look, but its click listener is still set below, so
        // checkValidation is what actually blocks proceeding.
        requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn)?.background?.setLevel(5)
        requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn)?.setTextColor(resources.getColor(R.color.button_locked))

        requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText)?.addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Each edit resets the text color, then handleEditTextColor applies
                        // team_name_error when isTeamNameValid rejects the current text.
                        requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText).setTextColor(resources.getColor(R.color.team_name_color))
                        TextUtils.handleEditTextColor(requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText), false,
                                TextUtils.isTeamNameValid(requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText).text.toString()),
                                resources.getString(R.string.team_name_error))

                        // Any non-empty text unlocks the button regardless of the checkbox, e.g.
                        // typing one letter unlocks and clearing the field locks again; the
                        // checkbox listener sets the same look, so whichever event fires last
                        // decides it.
                        val teamNameLength = requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText)?.text?.toString()?.length ?: 0
                        if (teamNameLength > 0) {
                            requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn)?.background?.setLevel(1)
                            requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn)?.setTextColor(resources.getColor(R.color.button_unlocked))
                        } else {
                            requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn)?.background?.setLevel(5)
                            requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn)?.setTextColor(resources.getColor(R.color.button_locked))
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                    override fun afterTextChanged(s: Editable) {}
                }
        )

        requireView().findViewById<TextViewWithFont>(R.id.select_team_terms)?.setOnClickListener {
             // Opens the terms screen with request code 1 and swaps in the fade transitions.
             val myIntent = Intent(activity, TermsAndConditions::class.java)
                    startActivityForResult(myIntent, 1)
                    activity?.overridePendingTransition(R.transition.fadeout, R.transition.fadein)
        }

        // Checking or unchecking the box sets the button look on its own, without looking at the
        // name field.
        requireView().findViewById<CheckBox>(R.id.select_team_agree_checkbox)?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).background.setLevel(1)
                requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).setTextColor(resources.getColor(R.color.button_unlocked))
            } else {
                requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).background.setLevel(5)
                requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).setTextColor(resources.getColor(R.color.button_locked))
            }
        }

        requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).setOnClickListener {
            // The keyboard is hidden before validation so a snackbar shown by checkValidation is
            // not covered.
            hideSoftKeyboard()
            if (checkValidation()) {
                // Both values are stored even if the subscription field is hidden; in that case
                // the code is whatever text the hidden field holds.
                CreateTeamController.createdTeamName = requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText)?.text?.toString()
                CreateTeamController.subscriptionCode = requireView().findViewById<EditTextWithFont>(R.id.select_team_subscription_code_editText)?.text?.toString()
                requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText).setTextColor(resources.getColor(R.color.player_list_selected))
                // Paging is delayed 300 ms so the name shows the selected color before the page
                // changes.
                requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText).postDelayed(
                        object : Runnable {
                            override fun run() {
                                activeActivityPager()
                            }
                        },
                        300
                )
            }
        }
    }

    /**
     * Returns true only when the box is checked and handleEditTextColor accepts the name; the
     * checkbox is tested first, so an unchecked box always gives the terms message even when the
     * name is also invalid.
     */
    internal fun checkValidation(): Boolean {
        if (requireView().findViewById<CheckBox>(R.id.select_team_agree_checkbox).isChecked) {
            if (TextUtils.handleEditTextColor(requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText),
                            false, TextUtils.isTeamNameValid(requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText).text.toString()),
                            resources.getString(R.string.team_name_error)
                    )) {
                requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).background.setLevel(1)
                requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).setTextColor(resources.getColor(R.color.button_unlocked))
                return true
            }
        }

        // Unchecked box: lock the button and ask the user to accept the terms.
        if (!requireView().findViewById<CheckBox>(R.id.select_team_agree_checkbox).isChecked) {
            Shared.makeMsgSnackBar(activity, requireView(), R.string.check_terms, null, null, null, null)
            requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).background.setLevel(5)
            requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).setTextColor(resources.getColor(R.color.button_locked))
            return false
        }
        // Reached only with the box checked but the name rejected, so the message asks for a team
        // name.
        requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).background.setLevel(5)
        requireView().findViewById<ButtonWithFont>(R.id.create_team_proceed_btn).setTextColor(resources.getColor(R.color.button_locked))
        Shared.makeMsgSnackBar(activity, requireView(), R.string.please_assign_team_name, null, null, null, null)
        return false
    }


    internal fun activeActivityPager() {
        // A null host link, from a failed cast in onAttach, skips paging silently.
        if (activityCommunication != null) {
            activityCommunication!!.openNextPage()
        }
    }


    /**
     * Called with the result of a team name check; the progress overlay is hidden first on both
     * outcomes.
     */
    override fun onTeamNameChecked(status: Status) {
        requireView().findViewById<RelativeLayout>(R.id.team_name_progress_layout).visibility = View.GONE
        if (status == Status.OK) {
            requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText).setTextColor(resources.getColor(R.color.player_list_selected))
            // Paging waits 1000 ms here, longer than the 300 ms on the proceed path, while the
            // name shows the selected color.
            requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText).postDelayed(
                    object : Runnable {
                        override fun run() {
                            activeActivityPager()
                        }
                    },
                    1000
            )
        } else {
            // A non-OK status marks the name field with team_name_exist_error and shows the same
            // message in a snackbar, leaving the page unchanged.
            TextUtils.handleEditTextColor(requireView().findViewById<EditTextWithFont>(R.id.select_team_name_editText), false, TextUtils.isTeamNameValid(""),
                    resources.getString(R.string.team_name_exist_error))
            Shared.makeMsgSnackBar(activity, requireView(), R.string.team_name_exist_error, null, null, null, null)
        }
    }

}
