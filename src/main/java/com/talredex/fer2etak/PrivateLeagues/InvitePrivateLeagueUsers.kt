/*
 * Lets the user build a list of email addresses and send them as invitations to one private
 * league. onCreate applies the locale and inflates the layout. initViews then reads the league id
 * and binds the shared emails list to the adapter, and handleOptions wires the close, add and save
 * buttons. Adding a validated address or removing one through the adapter callback changes emails
 * and then calls notifyDataSetChanged, so the list view stays in step with the list. Save sends
 * the whole list through PrivateLeagueController. On success it closes; on failure it shows an
 * error snackbar.
 */
package com.talredex.fer2etak.PrivateLeagues

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talredex.Adapters.InviteUsersAdapter
import com.talredex.Data.Enums.Status
import com.talredex.Data.Shared
import com.talredex.Data.TextUtils
import com.talredex.Helpers.LocaleManager
import com.talredex.Listeners.OnApiCompleted
import com.talredex.Listeners.OnListDeleteItem
import com.talredex.Views.ButtonWithFont
import com.talredex.Views.EditTextWithFont
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.PrivateLeagues.Controllers.PrivateLeagueController
import com.talredex.fer2etak.R

class InvitePrivateLeagueUsers : Activity() {
    /**
     * Stays -1 when the intent carries no "PrivateLeagueId" extra, and is then passed as is to the
     * invite call.
     */
    var privateLeagueId: Int = -1
    /**
     * The adapter receives this same list instance, so changes made here appear in the list view
     * once notifyDataSetChanged runs.
     */
    var emails = ArrayList<String>()
    var mAdapter: InviteUsersAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        LocaleManager.checkLocaleOnStartup(baseContext)
        super.onCreate(savedInstanceState)
        // Lock to portrait on pre-O devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_invite_private_league_users)
        initViews()
        handleOptions()
    }

    /**
     * setTo copies every field from the base context's configuration and then puts back the
     * requested uiMode. The effective override is therefore the base configuration with only the
     * incoming uiMode kept.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    private fun initViews() {
        privateLeagueId = intent.getIntExtra("PrivateLeagueId", -1)
        // The code shown comes from the controller's cached league info, not from the intent; if
        // it is null the text view shows nothing.
        val mLeagueCode =
            PrivateLeagueController.privateLeagueInfo?.code
        findViewById<TextViewWithFont>(R.id.invite_code)?.text = mLeagueCode
        // OnItemRemoved is a property initialised during construction, so it is already set when
        // onCreate reaches this line.
        mAdapter = InviteUsersAdapter(this, android.R.layout.simple_list_item_1, emails, OnItemRemoved)
        findViewById<ListView>(R.id.invite_emails_listView)?.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
    }

    private fun handleOptions() {
       findViewById<TextView>(R.id.invite_close_btn)?.setOnClickListener(object :View.OnClickListener{
           override fun onClick(view: View?) {
               onBackPressed()
           }

       })
        findViewById<ImageView>(R.id.invite_add)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Nothing here checks for duplicates, so the same address can be added twice.
                if (TextUtils.handleEditTextColor(findViewById<EditTextWithFont>(R.id.invite_email),
                        false,
                        TextUtils.isEmailValid(findViewById<EditTextWithFont>(R.id.invite_email).text.toString()),
                        resources.getString(R.string.email_error))){
                    // The field is read again after validation; the empty-string fallback applies
                    // only when the view or its text is null.
                    emails.add(findViewById<EditTextWithFont>(R.id.invite_email)?.text?.toString()?:"")
                    findViewById<EditTextWithFont>(R.id.invite_email)?.text?.clear()
                    mAdapter?.notifyDataSetChanged()
                }else
                    Shared.makeToast(R.string.please_add_users)
            }
        })
        findViewById<ButtonWithFont>(R.id.invite_save)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Disables the button while the request is in flight so a second tap can't send
                // the list again; it is re-enabled only on failure.
                if (emails.size>0) v?.isEnabled = false
                // With an empty list, save just closes the screen without any network call.
                if (emails.size>0)
                    PrivateLeagueController.inviteUsersToPrivateLeague(privateLeagueId, emails,
                        object : OnApiCompleted{
                            override fun onApiCompleted(
                                status: Status,
                                item: Any?,
                                message: String?,
                                validations: HashMap<String, ArrayList<String>>?
                            ) {
                                if (status == Status.OK){
                                    Shared.makeToast(R.string.done)
                                    onBackPressed()
                                }
                                else {
                                    v?.isEnabled = true
                                    var msg = getString(R.string.failed_retry_again)
                                    when{
                                        // The first message of the first validation entry takes
                                        // priority over the general message. For example,
                                        // validations {"emails": ["invalid"]} gives "invalid";
                                        // with no validations, message is used if it is not null,
                                        // otherwise the default retry text.
                                        validations?.values?.isNotEmpty() == true -> msg = validations.values.elementAt(0)[0]
                                        message != null -> msg = message
                                    }
                                    Shared.makeMsgSnackBar(this@InvitePrivateLeagueUsers,
                                                            findViewById<RelativeLayout>(R.id.invite_main_layout),
                                                            msg, null, null, null, null)
                                }
                            }
                        })
                else onBackPressed()
            }
        })
    }

    val OnItemRemoved = object : OnListDeleteItem{
        override fun removeListItem(position: Int) {
            // Position comes from the adapter row; the list and the view stay aligned because the
            // refresh follows every removal.
            emails.removeAt(position)
            mAdapter?.notifyDataSetChanged()
        }
    }
}
