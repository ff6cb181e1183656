/*
 * Holds app-wide state and helper routines in one singleton: the API service built on first
 * access, the logged-in user's data, cached lists, and the toast and snackbars currently shown.
 * Most helpers read applicationContext for resources, so it must be set before they can return
 * real text or colours; without it most fall back to empty strings, 0 or Color.BLUE, or do
 * nothing. The two football-field builders sort players into four position rows and check the
 * counts with checkPlayersFormation. Only if the check passes do they clear the rows with
 * resetFootballField, inflate one item per player and fill it through the matching
 * setupPlayerFunctionality method. The other helpers format and parse dates, unpack gzip text,
 * validate input, size list views, run animations and compare version strings.
 */
package com.talredex.Data

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.talredex.APIs.Fer2etak_API
import com.talredex.APIs.Fer2etak_Service
import com.talredex.Data.Enums.FootballFieldType
import com.talredex.Data.Payloads.City
import com.talredex.Data.Payloads.Club
import com.talredex.Data.Payloads.Country
import com.talredex.Data.Payloads.MatchInfo
import com.talredex.Data.Payloads.Player
import com.talredex.Data.Payloads.PlayerOrderByFilter
import com.talredex.Data.Payloads.Reply
import com.talredex.Data.Payloads.Team
import com.talredex.Data.Payloads.TeamPlayer
import com.talredex.Data.Payloads.User
import com.talredex.fer2etak.R

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.zip.GZIPInputStream

/**
 * Kotlin object, so one instance exists per process and every field below is shared by all screens
 * that use it.
 */
object Shared {

    /**
     * Read by most helpers for resources, Glide and animations. It is null-checked in most places,
     * but the t-shirt image loads dereference it with !! and need it set.
     */
    var applicationContext: Context? = null
    /**
     * Assigned in the init block when the object is first accessed, so it is already set by the
     * time any member can be read.
     */
    lateinit var service: Fer2etak_Service
    var userToken: String? = null
    var userSessionId: String? = null
    var user: User? = null
    /**
     * The shared generator behind getRandomColor.
     */
    var random = Random()
    /**
     * Holds the last toast made by makeToast. Each call replaces the reference without cancelling
     * the toast it held before.
     */
    var mToast: Toast? = null
    var topOffsetForFragment: Int = 0
    var preferences: SharedPreferences? = null
    var userTeams: ArrayList<Team>? = null
    var allCountries: ArrayList<Country>? = null
    /**
     * Built once by makeSaveSnackBar. While it is non-null, later calls to that method do nothing,
     * so it has to be set back to null before another save bar can appear.
     */
    var mSaveSnackBar: Snackbar? = null
    /**
     * Replaced on every makeMsgSnackBar call that receives both a view and an activity.
     */
    var mMsgSnackBar: Snackbar? = null
    var allCities: ArrayList<City>? = null
    /**
     * Starts as Uri.EMPTY rather than null, so a null check alone does not tell whether an image
     * has been chosen.
     */
    var userProfileImage: Uri? = Uri.EMPTY
    var filterPlayersClubs: ArrayList<Club>? = null
    var filterPlayersPrice: ArrayList<Double>? = null
    var filterPlayersOrderBy: ArrayList<PlayerOrderByFilter>? = null

    /**
     * Runs on first access to Shared, before any other member is returned, and builds the API
     * client once for the process.
     */
    init {
        var apiClient = Fer2etak_API()
        service = apiClient.fer2etakService
    }

    /**
     * Returns the language code of the device's default locale, or "en" when that code is empty,
     * as it is for the root locale. chooseFieldLanguage compares the result with "en".
     */
    fun getDefaultLocale(): String {
        if (Locale.getDefault().language.toString().length == 0) {
            return "en"
        } else {
            return Locale.getDefault().language.toString()
        }
    }
    /**
     * Property form of getDefaultLocale. The JvmName gives Java callers a getter named
     * defaultLocale(), which keeps it from clashing with the function getDefaultLocale() on the
     * JVM.
     */
    @get:JvmName("defaultLocale") val defaultLocale: String get() = getDefaultLocale()

    /**
     * Converts dp to pixels with the system display density and truncates the result: 10dp at
     * density 2.75 gives 27.5, which is returned as 27. Resources.getSystem() needs no context.
     */
    fun getPixels(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * A null date gives null. Otherwise DateUtils renders the time relative to now in the device
     * language, such as some minutes ago or in a few days.
     */
    fun getRelativeDate(date: Date?): String? {
        if (date != null) {
            return DateUtils.getRelativeTimeSpanString(date.time).toString()
        }
        return null
    }

    /**
     * activeNetworkInfo is null when there is no default network, which counts as offline. A
     * network that exists but is not yet connected also gives false.
     */
    fun isNetworkAvailable(connectivityManager: ConnectivityManager): Boolean {
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected()
    }

    /**
     * Hides the navigation and status bars. API 12 to 18 get the plain flags, and the system
     * clears the hidden navigation at the next touch. From 19 on IMMERSIVE_STICKY is added, so
     * bars the user swipes in hide again by themselves. Releases below 12 are left unchanged.
     */
    fun FullScreencall(activity: Activity) {
        val decorView = activity.getWindow().getDecorView()
        if (Build.VERSION.SDK_INT in 12..18) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN

        } else if (Build.VERSION.SDK_INT >= 19) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }

    }

    /**
     * Loads the animation resource on every call. reset rewinds it, and clearAnimation stops
     * whatever was running on the view, so repeated calls restart from the first frame instead of
     * overlapping.
     */
    fun startAnimation(context: Context, animationId: Int, layout: View) {
        val slide_down = AnimationUtils.loadAnimation(context,
                animationId)

        slide_down.reset()
        layout?.clearAnimation()
        layout?.startAnimation(slide_down)
    }

    /**
     * name is a string resource id, not text. Nothing is shown when applicationContext is null;
     * otherwise the new toast replaces mToast and is shown at once.
     */
    fun makeToast(name: Int) {
        Shared.applicationContext?.let {
            val res = it.resources
            var myString = res?.getString(name)
            mToast = Toast.makeText(Shared.applicationContext, myString, Toast.LENGTH_SHORT)
            mToast?.show()
        }
    }

    /**
     * Shows an indefinite bar with one action button, white action text and the red_border
     * background; msg and action are string resource ids. The bar stays until dismissed. A missing
     * context, view or activity means no bar, and so does an existing mSaveSnackBar.
     */
    fun makeSaveSnackBar(activity: Activity?, view: View?, msg: Int, action: Int, actionClick: View.OnClickListener?) {
        if (Shared.applicationContext != null) {
            if (mSaveSnackBar == null && view != null && activity != null) {
                mSaveSnackBar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
                        .setAction(action, actionClick)
                        .setActionTextColor(Shared.applicationContext!!.resources.getColor(R.color.white))
                mSaveSnackBar?.view?.findViewById<TextView>(R.id.snackbar_text)?.let {
                }
                mSaveSnackBar?.view?.setBackgroundColor(ContextCompat.getColor(activity
                        , R.color.red_border))
                mSaveSnackBar?.show()
            }
        }
    }

    /**
     * Short bar with a string resource message. Colours default to white for the action and
     * red_border for the background, and bgColorRes and msgColorRes override them; msgColorRes
     * only colours the action text. The action is added only when both action and actionClick are
     * given, so passing just one gives a bar with no button.
     */
    fun makeMsgSnackBar(activity: Activity?, view: View?, msg: Int, bgColorRes: Int? = null, msgColorRes: Int? = null, action: Int? = null, actionClick: View.OnClickListener? = null) {
        if (Shared.applicationContext != null) {
            if (view != null && activity != null) {
                mMsgSnackBar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT)
                var msgColor = R.color.white
                var bgColor = R.color.red_border
                bgColorRes?.let { bgColor = bgColorRes }
                msgColorRes?.let { msgColor = msgColorRes }

                if (action != null && actionClick != null) {
                    mMsgSnackBar?.let {
                        it.setAction(action, actionClick)?.let {
                            it.setActionTextColor(Shared.applicationContext!!.resources.getColor(msgColor))
                        }
                    }
                }
                mMsgSnackBar?.view?.findViewById<TextView>(R.id.snackbar_text)?.let {
                }
                mMsgSnackBar?.view?.setBackgroundColor(ContextCompat.getColor(activity
                        , bgColor))
                mMsgSnackBar?.show()
            }
        }
    }

    /**
     * Same as the resource-id overload, but takes the message as text; a null message shows an
     * empty bar. validateText reports its failures through this overload.
     */
    fun makeMsgSnackBar(activity: Activity?, view: View?, msg: String?, bgColorRes: Int? = null, msgColorRes: Int? = null, action: Int? = null, actionClick: View.OnClickListener? = null) {
        if (Shared.applicationContext != null) {
            if (view != null && activity != null) {
                mMsgSnackBar = Snackbar.make(view, msg ?: "", Snackbar.LENGTH_SHORT)
                var msgColor = R.color.white
                var bgColor = R.color.red_border
                bgColorRes?.let { bgColor = bgColorRes }
                msgColorRes?.let { msgColor = msgColorRes }

                if (action != null && actionClick != null) {
                    mMsgSnackBar?.let {
                        it.setAction(action, actionClick)?.let {
                            it.setActionTextColor(Shared.applicationContext!!.resources.getColor(msgColor))
                        }
                    }
                }

                mMsgSnackBar?.view?.findViewById<TextView>(R.id.snackbar_text)?.let {
                }
                mMsgSnackBar?.view?.setBackgroundColor(ContextCompat.getColor(activity
                        , bgColor))
                mMsgSnackBar?.show()

            }
        }
    }

    /**
     * Returns the input unchanged unless its bytes start with the gzip signature. Kotlin's
     * toByteArray encodes as UTF-8. The unpacked bytes are read as UTF-8 lines, and the lines are
     * joined with no separator, so "a\nb" inside the archive comes back as "ab". Closing the
     * reader in finally also closes the gzip and byte streams under it. A corrupt stream throws
     * IOException to the caller.
     */
    fun decompressGZIP(compressedData: String): String {
        val bytes = compressedData.toByteArray()
        val unzippedString: String
        if (Shared.isCompressed(bytes)) {
            var byteArrayInputStream: ByteArrayInputStream
            var gzipInputStream: GZIPInputStream
            var bufferedReader: BufferedReader? = null
            val outStr = StringBuilder()
            try {
                byteArrayInputStream = ByteArrayInputStream(bytes)
                gzipInputStream = GZIPInputStream(byteArrayInputStream)
                bufferedReader = BufferedReader(InputStreamReader(gzipInputStream, "UTF-8"))
                var line: String? = null
                // readLines reads the whole stream into memory before the loop appends anything.
                bufferedReader.readLines().forEach {
                    line = it
                    outStr.append(line)
                }
                unzippedString = outStr.toString()
            } finally {
                bufferedReader?.close()
            }
            return unzippedString
        } else {
            return compressedData
        }
    }

    /**
     * Checks the two-byte gzip signature. GZIP_MAGIC stores it as a little-endian short, so its
     * low byte is compared with the first byte, and its high byte, taken with shr 8, with the
     * second. Arrays shorter than two bytes, empty ones included, count as not compressed.
     */
    fun isCompressed(compressed: ByteArray): Boolean {
        return compressed.size >= 2 && compressed[0] == GZIPInputStream.GZIP_MAGIC.toByte() && compressed[1] == (GZIPInputStream.GZIP_MAGIC shr 8).toByte()
    }

    /**
     * Passes only a non-null status whose status text is exactly "OK". The comparison is
     * case-sensitive, so "ok" fails.
     */
    fun isResponseOK(status: Reply.ReplyStatus?): Boolean {
        return status != null && status.status == "OK"
    }

    /**
     * Looks up a string by its resource name at run time through getIdentifier in the app's own
     * package, so the name "gk" reads the same text as R.string.gk. Returns null when
     * applicationContext is null.
     */
    fun getStringResourceByID(name: String?): String? {
        var myString: String? = null
        val res = Shared.applicationContext?.resources
        res?.let {
            var nameResourceID: Int? = null
            Shared.applicationContext?.packageName?.let {
                nameResourceID = it?.let { Shared.applicationContext!!.resources.getIdentifier(name, "string", it) }
            }

            nameResourceID?.let {
                Shared.applicationContext?.let {
                    myString = it.getString(nameResourceID!!)
                }
            }
        }
        return myString
    }

    /**
     * Each channel comes from nextInt(255), so it ranges from 0 to 254, and Color.rgb makes the
     * colour fully opaque.
     */
    fun getRandomColor(): Int {
        val red = random.nextInt(255)
        val green = random.nextInt(255)
        val blue = random.nextInt(255)
        return Color.rgb(red, green, blue)
    }

    /**
     * Resolves a view id from its name at run time. Returns null only when applicationContext is
     * missing; an unknown name gives getIdentifier's 0, which callers must treat as not found.
     */
    fun getIdResource(name: String): Int? {
        var nameResourceID: Int? = null
        val res = Shared.applicationContext?.resources
        res?.let {
            Shared.applicationContext?.packageName?.let {
                nameResourceID = it?.let { Shared.applicationContext!!.resources.getIdentifier(name, "id", it) }
            }

        }
        return nameResourceID
    }

    /**
     * Places the starters from a list of Player on four rows: position 1 on firstLine, 2 on
     * secondLine, 3 on thirdLine and 4 on forthLine; players with any other position are left out.
     * If the counts fail checkPlayersFormation, the rows are not touched and the previous layout
     * stays. Each player placed needs a non-null playerId, because it becomes the view id through
     * !!.
     */
    fun constructFootballField_Player(activity: Activity?, players: ArrayList<Player>, firstLine: LinearLayout, secondLine: LinearLayout, thirdLine: LinearLayout, forthLine: LinearLayout, fieldType: FootballFieldType?, tShirtClick: View.OnClickListener?, layoutLongClickListener: View.OnLongClickListener?, drop: View.OnDragListener?) {
        var g_GoalKeepers = ArrayList<Player>()
        var g_difenders = ArrayList<Player>()
        var g_midFielders = ArrayList<Player>()
        var g_forwards = ArrayList<Player>()
        players.forEach {
            // Writes back into the caller's Player objects: a missing isStarting becomes true.
            // Players without the flag are therefore treated as starters, here and wherever the
            // same objects are used later.
            it.isStarting = it.isStarting ?: true
            if (it.isStarting == true) {
                when (it.position) {
                    1 -> {
                        g_GoalKeepers.add(it)
                    }
                    2 -> {
                        g_difenders.add(it)
                    }
                    3 -> {
                        g_midFielders.add(it)
                    }
                    4 -> {
                        g_forwards.add(it)
                    }
                    else -> {

                    }
                }
            }
        }

        // A single weight-1 params object is passed to every addView. Because each row's weightSum
        // equals its player count, the items of a row share its space evenly.
        val param_ViewGroup = LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        )

        // Nothing below runs for a rejected formation, and the rows are cleared only after the
        // check passes.
        checkPlayersFormation(g_GoalKeepers.count(), g_difenders.count(), g_midFielders.count(), g_forwards.count(), fieldType).let {
            if (it) {
                resetFootballField(firstLine, secondLine, thirdLine, forthLine)

                firstLine.weightSum = (g_GoalKeepers.count()).toFloat()
                secondLine.weightSum = (g_difenders.count()).toFloat()
                thirdLine.weightSum = (g_midFielders.count()).toFloat()
                forthLine.weightSum = (g_forwards.count()).toFloat()

                // Each item is inflated with no parent, so its layout params come from
                // param_ViewGroup in addView. On the inner layout the tag (playerId as text) and
                // the long-click and drag listeners are set first. setupPlayerFunctionality_Player
                // then fills the item, and the view id is switched to playerId last.
                g_GoalKeepers?.forEach { player ->
                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_Player(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        // After this line the inner layout can no longer be found by
                        // R.id.player_inner_layout, which is why every lookup of it in the loop
                        // comes before this step.
                        it.setId(player.playerId!!)
                    }
                    firstLine?.addView(playerView, param_ViewGroup)
                }

                // Same steps as the goalkeeper loop, here for defenders added to secondLine.
                g_difenders?.forEach { player ->
                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_Player(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setId(player.playerId!!)
                    }
                    secondLine?.addView(playerView, param_ViewGroup)
                }

                g_midFielders?.forEach { player ->
                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_Player(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setId(player.playerId!!)
                    }
                    thirdLine?.addView(playerView, param_ViewGroup)
                }

                g_forwards?.forEach { player ->
                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_Player(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setId(player.playerId!!)
                    }
                    forthLine?.addView(playerView, param_ViewGroup)
                }
            }
        }

    }

    /**
     * Fills one item for a Player and returns the view it was given, or null when given null. The
     * view passed in is the inner layout, so the click listener set below belongs to that layout.
     * Unlike the TeamPlayer version, the injury and card icons are only made visible here, never
     * hidden.
     */
    fun setupPlayerFunctionality_Player(activity: Activity?, player: Player?, playerView: View?, fieldType: FootballFieldType?, tShirtClick: View.OnClickListener?): View? {
        playerView?.let {
            val player_imageView = it.findViewById<ImageView>(R.id.player_imageView)
            val captainLetter = it.findViewById<TextView>(R.id.player_captain)
            val captainIndicatorView = it.findViewById<View>(R.id.player_item_captain_indicator)
            val player_imageView_layout = it.findViewById<RelativeLayout>(R.id.player_imageView_layout)
            val player_price = it.findViewById<TextView>(R.id.player_price_text)

            // A null or blank shirt path shows the generic shirt. Otherwise spaces become %20 so
            // the path can be loaded as a URL, and the generic shirt is the placeholder while
            // Glide loads it. Glide is bound to applicationContext, so the request follows the
            // application lifecycle, not the activity's.
            if (player?.clubTshirtPath != null && player?.clubTshirtPath != "") {
                val playerTshirtPath = player?.clubTshirtPath?.replace(" ", "%20") ?: ""
                var play = Glide.with(Shared.applicationContext!!).load(playerTshirtPath).fitCenter()
                        .placeholder(R.drawable.shirt_generic)
                play.into(player_imageView!!)
            } else {
                //in case we dont have player and its unknown
                player_imageView?.setImageResource(R.drawable.shirt_generic)
            }

            // Only applies when a click listener is given: the shirt image is tagged with playerId
            // when one exists, and the whole item becomes clickable.
            tShirtClick?.let {
                player?.playerId?.let {
                    player_imageView?.setTag(player?.playerId)
                }
                playerView.setOnClickListener(tShirtClick)
            }


            val playerName = it.findViewById<TextView>(R.id.player_name_text)
            playerName.text = player?.nickname

            // In Preview the price is printed followed by the million_letter string, so a price of
            // 7.5 shows as "7.5" and that suffix.
            if (fieldType == FootballFieldType.Preview) {
                //show player price if we are previewing team
                player_price.text = player?.price.toString() + Shared.applicationContext?.getString(R.string.million_letter)
            }

            // Captain is checked first, so a player flagged as both gets only the captain letter,
            // colour, indicator bar and c_glow background. With a null activity, the letter text,
            // indicator colour and glow come out empty, 0 and no background.
            if ((player?.isCaptain ?: false) == true) {
                //if captain
                captainLetter?.let {
                    captainLetter.text = activity?.resources?.getString(R.string.captain_letter)
                }
                Shared.applicationContext?.let { appContext ->
                    captainLetter?.let {
                        captainLetter.setTextColor(appContext.resources.getColor(R.color.captain_color))
                    }
                }
                captainLetter?.let {
                    it.visibility = View.VISIBLE
                }
                captainIndicatorView?.visibility = View.VISIBLE
                captainIndicatorView?.let {
                    captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.captain_color) ?: 0)
                }

                player_imageView_layout?.let {
                    player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.c_glow))
                }
            } else if ((player?.isViceCaptain ?: false) == true) {
                //if vice captain
                captainLetter?.let {
                    captainLetter.text = activity?.resources?.getString(R.string.vice_captain_letter)
                }

                captainIndicatorView?.visibility = View.VISIBLE
                captainIndicatorView?.let {
                    captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.vice_captain_color) ?: 0)
                }

                player_imageView_layout?.let {
                    player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.vc_glow))
                }

                Shared.applicationContext?.let { appContext ->
                    captainLetter?.let {
                        captainLetter.setTextColor(appContext.resources.getColor(R.color.vice_captain_color))
                    }
                }
                captainLetter?.let {
                    it.visibility = View.VISIBLE
                }
            }


            val injuryImageView = it.findViewById<ImageView>(R.id.player_injury_imageView)
            val cardImageView = it.findViewById<ImageView>(R.id.player_card_imageView)

            // chanceOfPlaying picks the icon: 0 is red, 25 dark orange, 50 orange, and 75 and 100
            // yellow. Any other value keeps the icon the layout already has, but it is still made
            // visible.
            if (player?.isInjured ?: false) {
                when (player?.chanceOfPlaying) {
                    0 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_red)
                    }
                    25 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_dark_orange)
                    }
                    50 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_orange)
                    }
                    75 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_yellow)
                    }
                    100 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_yellow)
                    }
                    else -> {
                        //do nothing
                    }
                }

                injuryImageView?.visibility = View.VISIBLE
            }


            if (player?.isSuspended ?: false) {
                cardImageView?.setImageResource(R.drawable.card_red)

                cardImageView?.visibility = View.VISIBLE
            }

            // highlightPoints writes to the same text view as the price, so when it is set it
            // replaces the Preview price. With shouldShowPercentage true, 45 shows as "45%"; when
            // it is null or false, the bare number is shown.
            player?.highlightPoints?.let {
                val playerPoints = playerView.findViewById<TextView>(R.id.player_price_text)
                playerPoints.visibility = View.VISIBLE
                var shouldShowPercentage = false

                player?.shouldShowPercentage?.let {
                    shouldShowPercentage = player?.shouldShowPercentage!!
                }
                if (shouldShowPercentage) {
                    playerPoints.text = player?.highlightPoints.toString() + "%"
                } else {
                    playerPoints.text = player?.highlightPoints.toString()
                }
            }


        }

        return playerView
    }

    /**
     * Colours only direct children, not deeper descendants. len is the last index, and the
     * post-increment compares before moving on: for 3 children, indexes 0, 1 and 2 are painted and
     * the loop breaks once 2 == len. An empty group gives len -1 and nothing runs, and a null
     * parent does nothing.
     */
    fun setDirectChildrenBackgroundColor(parent: ViewGroup?, color: Int) {
        parent?.let { group: ViewGroup ->
            var i = 0
            val len = group.childCount - 1
            if (len >= 0) {
                while (true) {
                    group.getChildAt(i).setBackgroundColor(color)
                    if (i++ == len) {
                        break
                    }
                }
            }
        }
    }

    /**
     * TeamPlayer counterpart of constructFootballField_Player: the position comes from the nested
     * player, and the rows may be null. In Transfers mode the counts include the bench, so
     * checkPlayersFormation sees the whole squad. A squad of 2 goalkeepers, 5 defenders, 5
     * midfielders and 3 forwards passes, while a fourth forward would make it fail and leave the
     * rows as they were.
     */
    fun constructFootballField_UserPlayer(activity: Activity?, players: ArrayList<TeamPlayer>, firstLine: LinearLayout?, secondLine: LinearLayout?, thirdLine: LinearLayout?, forthLine: LinearLayout?, fieldType: FootballFieldType?, tShirtClick: View.OnClickListener?, layoutLongClickListener: View.OnLongClickListener?, drop: View.OnDragListener?) {
        var g_GoalKeepers = ArrayList<TeamPlayer>()
        var g_difenders = ArrayList<TeamPlayer>()
        var g_midFielders = ArrayList<TeamPlayer>()
        var g_forwards = ArrayList<TeamPlayer>()
        players?.forEach {
            // Same write-back as in the Player version: a missing isStarting becomes true on the
            // caller's TeamPlayer.
            it.isStarting = it.isStarting ?: true
            // bench players are only placed on the field when making transfers
            when (it?.player?.position) {
                1 -> {
                    if ((it.isStarting ?: false) || fieldType == FootballFieldType.Transfers) {
                        g_GoalKeepers.add(it)
                    }

                }
                2 -> {
                    if ((it.isStarting ?: false) || fieldType == FootballFieldType.Transfers) {
                        g_difenders.add(it)
                    }
                }
                3 -> {
                    if ((it.isStarting ?: false) || fieldType == FootballFieldType.Transfers) {
                        g_midFielders.add(it)
                    }
                }
                4 -> {
                    if ((it.isStarting ?: false) || fieldType == FootballFieldType.Transfers) {
                        g_forwards.add(it)
                    }
                }
                else -> {

                }
            }
        }

        val param_ViewGroup = LinearLayout.LayoutParams(

                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        )


        checkPlayersFormation(g_GoalKeepers.count(), g_difenders.count(), g_midFielders.count(), g_forwards.count(), fieldType).let {
            if (it) {
                resetFootballField(firstLine, secondLine, thirdLine, forthLine)

                // The rows are nullable here, so a null row gets no weightSum and, further down,
                // none of its items are added.
                firstLine?.let {
                    it.weightSum = (g_GoalKeepers.count()).toFloat()
                }
                secondLine?.let {
                    it.weightSum = (g_difenders.count()).toFloat()
                }
                thirdLine?.let {
                    it.weightSum = (g_midFielders.count()).toFloat()
                }
                forthLine?.let {
                    it.weightSum = (g_forwards.count()).toFloat()
                }

                // Same per-item steps as the Player builder, but each item is tagged with the
                // TeamPlayer's playerId and filled by setupPlayerFunctionality_UserPlayer. The id
                // swap again comes last, because lookups by R.id.player_inner_layout fail after
                // it.
                g_GoalKeepers?.forEach { player ->
                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_UserPlayer(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setId(player.playerId!!)
                    }

                    firstLine?.addView(playerView, param_ViewGroup)
                }

                g_difenders?.forEach { player ->
                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_UserPlayer(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setId(player.playerId!!)
                    }
                    secondLine?.addView(playerView, param_ViewGroup)

                }

                g_midFielders?.forEach { player ->
                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_UserPlayer(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setId(player.playerId!!)
                    }
                    thirdLine?.addView(playerView, param_ViewGroup)
                }

                g_forwards?.forEach { player ->

                    val playerView = activity?.layoutInflater?.inflate(R.layout.player_team_item, null)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setTag(player.playerId?.toString())
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnLongClickListener(layoutLongClickListener)
                    }
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setOnDragListener(drop)
                    }
                    setupPlayerFunctionality_UserPlayer(activity, player, playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout), fieldType, tShirtClick)
                    playerView?.findViewById<RelativeLayout>(R.id.player_inner_layout)?.let {
                        it.setId(player.playerId!!)
                    }
                    forthLine?.addView(playerView, param_ViewGroup)
                }
            }
        }


    }

    /**
     * Fills one item for a TeamPlayer according to fieldType and returns the same view. A null
     * fieldType, or one without its own branch such as Preview, skips the mode-specific part, but
     * the shirt, name, click listener and status icons are still set. Transfers shows the price
     * and upcoming opponents and hides the captain letter. Points shows gameweek points and
     * captain marks, and Manage and SubBench show captain marks and upcoming opponents.
     */
    fun setupPlayerFunctionality_UserPlayer(activity: Activity?, player: TeamPlayer?, playerView: View?, fieldType: FootballFieldType?, tShirtClick: View.OnClickListener?): View? {
        playerView?.let {
            val player_imageView = it.findViewById<ImageView>(R.id.player_imageView)
            val playerName = it.findViewById<TextView>(R.id.player_name_text)

            val captainLetter = it.findViewById<TextView>(R.id.player_captain)
            val player_imageView_transfer_indemnity = it.findViewById<ImageView>(R.id.player_transfer_icon)
            val captainIndicatorView = it.findViewById<View>(R.id.player_item_captain_indicator)
            val player_imageView_layout = it.findViewById<RelativeLayout>(R.id.player_imageView_layout)
            val player_price = it.findViewById<TextView>(R.id.player_price_text)
            val playerPointsUpcomingMatch = it.findViewById<TextView>(R.id.player_points_upcoming_match_text)


            fieldType?.let {
                when (it) {
                    FootballFieldType.Transfers -> {
                        player_price.visibility = View.VISIBLE
                        player_imageView_transfer_indemnity?.visibility = View.GONE
                        captainLetter?.let {
                            captainLetter.visibility = View.GONE
                        }
                        playerPointsUpcomingMatch?.let {
                            it.visibility = View.VISIBLE
                        }
                        // The price text is playerValue followed by the million_letter string.
                        player_price.text = player?.player?.playerValue.toString() + Shared.applicationContext?.getString(R.string.million_letter)

                        //set Player Opponent Team
                        if (player?.matches.isNullOrEmpty()) {
                            playerPointsUpcomingMatch?.let {
                                it.text = "-"
                            }
                        } else {
                            setupOpponentTeamName(player?.matches, playerPointsUpcomingMatch)
                        }

                    }
                    FootballFieldType.Points -> {
                        player_price.visibility = View.GONE
                        player_imageView_transfer_indemnity?.visibility = View.GONE
                        playerPointsUpcomingMatch?.let {
                            it.visibility = View.VISIBLE
                        }

                        // Points are shown only when match statistics exist. An empty or null list
                        // shows "-", and so does a null gameweekPoints.
                        if (player?.playerMatchStatistics.isNullOrEmpty()) {
                            playerPointsUpcomingMatch?.text = "-"
                        } else {
                            //get total score for this player
                            playerPointsUpcomingMatch?.let {
                                it.text = player?.gameweekPoints?.toString() ?: "-"
                            }
                        }

                        // Captain wins over vice-captain here too, and a player with neither flag
                        // gets no captain marks in Points mode.
                        if ((player?.isCaptain ?: false) == true) {
                            //if captain
                            captainLetter?.let {
                                captainLetter.text = activity?.resources?.getString(R.string.captain_letter)
                            }
                            captainLetter?.let {
                                Shared.applicationContext?.let {
                                    captainLetter.setTextColor(it.resources.getColor(R.color.captain_color))
                                }
                            }
                            captainLetter?.let {
                                it.visibility = View.VISIBLE
                            }
                            captainIndicatorView?.visibility = View.VISIBLE
                            captainIndicatorView?.let {
                                captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.captain_color) ?: 0)
                            }

                            player_imageView_layout?.let {
                                player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.c_glow))
                            }
                        } else if ((player?.isViceCaptain ?: false) == true) {
                            //if vice captain
                            captainLetter?.let {
                                captainLetter.text = activity?.resources?.getString(R.string.vice_captain_letter)
                            }
                            captainIndicatorView?.visibility = View.VISIBLE
                            captainIndicatorView?.let {
                                captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.vice_captain_color) ?: 0)
                            }
                            player_imageView_layout?.let {
                                player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.vc_glow))
                            }

                            captainLetter?.let {
                                Shared.applicationContext?.let {
                                    captainLetter.setTextColor(it.resources.getColor(R.color.vice_captain_color))
                                }
                            }
                            captainLetter?.let {
                                it.visibility = View.VISIBLE
                            }

                        } else {}
                    }
                    // Manage shows no price, sets captain marks the same way as Points, and then
                    // fills the upcoming-opponent line instead of points.
                    FootballFieldType.Manage -> {
                        player_price.visibility = View.GONE
                        player_imageView_transfer_indemnity?.visibility = View.GONE
                        playerPointsUpcomingMatch?.let {
                            it.visibility = View.VISIBLE
                        }

                        if ((player?.isCaptain ?: false) == true) {
                            //if captain
                            captainLetter?.let {
                                captainLetter.text = activity?.resources?.getString(R.string.captain_letter)
                            }
                            captainLetter?.let {
                                Shared.applicationContext?.let {
                                    captainLetter.setTextColor(it.resources.getColor(R.color.captain_color))
                                }
                            }
                            captainLetter?.let {
                                it.visibility = View.VISIBLE
                            }
                            captainIndicatorView?.visibility = View.VISIBLE
                            captainIndicatorView?.let {
                                captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.captain_color) ?: 0)
                            }

                            player_imageView_layout?.let {
                                player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.c_glow))
                            }
                        } else if ((player?.isViceCaptain ?: false) == true) {
                            //if vice captain
                            captainLetter?.let {
                                captainLetter.text = activity?.resources?.getString(R.string.vice_captain_letter)
                            }
                            captainIndicatorView?.visibility = View.VISIBLE
                            captainIndicatorView?.let {
                                captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.vice_captain_color) ?: 0)
                            }
                            player_imageView_layout?.let {
                                player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.vc_glow))
                            }

                            captainLetter?.let {
                                Shared.applicationContext?.let {
                                    captainLetter.setTextColor(it.resources.getColor(R.color.vice_captain_color))
                                }
                            }
                            captainLetter?.let {
                                it.visibility = View.VISIBLE
                            }

                        }

                        //set Player Opponent Team
                        if (player?.matches.isNullOrEmpty()) {
                            playerPointsUpcomingMatch?.let {
                                it.text = "-"
                            }
                        } else {
                            setupOpponentTeamName(player?.matches, playerPointsUpcomingMatch)
                        }
                    }
                    // SubBench shows the same captain marks and opponent line as Manage.
                    FootballFieldType.SubBench -> {
                        player_price.visibility = View.GONE
                        player_imageView_transfer_indemnity?.visibility = View.GONE
                        playerPointsUpcomingMatch?.let {
                            it.visibility = View.VISIBLE
                        }

                        if ((player?.isCaptain ?: false) == true) {
                            //if captain
                            captainLetter?.let {
                                captainLetter.text = activity?.resources?.getString(R.string.captain_letter)
                            }
                            captainLetter?.let {
                                Shared.applicationContext?.let {
                                    captainLetter.setTextColor(it.resources.getColor(R.color.captain_color))
                                }
                            }
                            captainLetter?.let {
                                it.visibility = View.VISIBLE
                            }
                            captainIndicatorView?.visibility = View.VISIBLE
                            captainIndicatorView?.let {
                                captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.captain_color) ?: 0)
                            }

                            player_imageView_layout?.let {
                                player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.c_glow))
                            }
                        } else if ((player?.isViceCaptain ?: false) == true) {
                            //if vice captain
                            captainLetter?.let {
                                captainLetter.text = activity?.resources?.getString(R.string.vice_captain_letter)
                            }
                            captainIndicatorView?.visibility = View.VISIBLE
                            captainIndicatorView?.let {
                                captainIndicatorView.setBackgroundColor(activity?.resources?.getColor(R.color.vice_captain_color) ?: 0)
                            }
                            player_imageView_layout?.let {
                                player_imageView_layout.setBackground(activity?.resources?.getDrawable(R.drawable.vc_glow))
                            }

                            captainLetter?.let {
                                Shared.applicationContext?.let {
                                    captainLetter.setTextColor(it.resources.getColor(R.color.vice_captain_color))
                                }
                            }
                            captainLetter?.let {
                                it.visibility = View.VISIBLE
                            }
                        }
                        player_price.visibility = View.GONE
                        player_imageView_transfer_indemnity?.visibility = View.GONE
                        playerPointsUpcomingMatch?.let {
                            it.visibility = View.VISIBLE
                        }

                        //set Player Opponent Team
                        if (player?.matches.isNullOrEmpty()) {
                            playerPointsUpcomingMatch?.let {
                                it.text = "-"
                            }
                        } else {
                            setupOpponentTeamName(player?.matches, playerPointsUpcomingMatch)
                        }

                    }
                    else -> {

                    }
                }
            }
            // The shirt path here comes from the player's club. Spaces become %20 and the same
            // placeholder is used as in the Player version, and this load also needs
            // applicationContext set.
            if (player?.player?.club?.tshirtPath != null && player?.player?.club?.tshirtPath != "") {
                val playerTshirtPath = player?.player?.club?.tshirtPath?.replace(" ", "%20") ?: ""
                var play = Glide.with(Shared.applicationContext!!).load(playerTshirtPath).fitCenter()
                        .placeholder(R.drawable.shirt_generic)
                play.into(player_imageView!!)
            } else {
                player_imageView?.setImageResource(R.drawable.shirt_generic)
            }

            // Unlike the Player version, no tag is put on the shirt image; only the item itself
            // gets the listener.
            tShirtClick?.let {
                playerView.setOnClickListener(tShirtClick)
            }


            playerName?.let {
                playerName.text = player?.player?.nickname
            }

            val injuryImageView = it.findViewById<ImageView>(R.id.player_injury_imageView)
            val cardImageView = it.findViewById<ImageView>(R.id.player_card_imageView)

            // Uses the same chanceOfPlaying icon table as the Player version. Here, though, the
            // injury and card icons are set to GONE when the flags are false or missing, and the
            // card icon keeps whatever image the layout gives it.
            if (player?.player?.playerStatus?.isInjured ?: false) {
                when (player?.player?.playerStatus?.chanceOfPlaying) {
                    0 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_red)
                    }
                    25 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_dark_orange)
                    }
                    50 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_orange)
                    }
                    75 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_yellow)
                    }
                    100 -> {
                        injuryImageView?.setImageResource(R.drawable.inj_yellow)
                    }
                    else -> {
                        //do nothing
                    }
                }

                injuryImageView?.visibility = View.VISIBLE

            } else {
                injuryImageView?.visibility = View.GONE
            }


            if (player?.player?.playerStatus?.isSuspended ?: false) {
                cardImageView?.visibility = View.VISIBLE
            } else {
                cardImageView?.visibility = View.GONE
            }

        }

        return playerView
    }

    /**
     * Appends and never replaces: each match adds its opponent name, a space, a letter and a
     * newline after the current text. The letter is home_letter when isMatchAtHome is true and
     * away_letter otherwise, null included. Two matches on an empty view give two lines; calling
     * again on the same view repeats them. A null or empty list leaves the text as it is.
     */
    fun setupOpponentTeamName(matches: ArrayList<MatchInfo>?, playerUpcomingMatch: TextView?) {
        matches?.let {
            if (matches?.count()!! > 0) {
                matches?.forEach { info ->
                    var appendix: String? = Shared.applicationContext?.resources?.getString(R.string.away_letter) ?: ""
                    if (info.isMatchAtHome ?: false) {
                        appendix = Shared.applicationContext?.resources?.getString(R.string.home_letter) ?: ""
                    }

                    playerUpcomingMatch?.let {
                        it.text = it.text.toString() + info?.opponentClubName + " " + appendix + "\n"
                    }

                }
            }
        }
    }

    /**
     * Hides the soft keyboard only when some view in the activity holds focus, using that view's
     * window token.
     */
    fun hideKeyBoard(activity: Activity) {
        var view = activity.getCurrentFocus()
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    /**
     * Accepts 1 to 3 forwards and 2 to 5 midfielders, plus 3 to 5 defenders with 1 or 2
     * goalkeepers. For example, 1, 4, 4, 2 passes, 1, 6, 2, 2 fails on defenders, and 3
     * goalkeepers with 4 defenders always fails. A null fieldType counts as not Preview, so 0
     * goalkeepers, 2 defenders, 3 midfielders and 2 forwards passes there. The total number of
     * players is never checked.
     */
    fun checkPlayersFormation(goalKeepers: Int, defenders: Int, midFielders: Int, forwards: Int, fieldType: FootballFieldType?): Boolean {
        val goalKeeperAllowed = goalKeepers >= 1 && goalKeepers <= 2
        // two defenders are accepted outside preview, without the goalkeeper check
        val defenseChosen3to5 = (defenders >= 3 && defenders <= 5 && goalKeeperAllowed) || (fieldType != FootballFieldType.Preview && defenders == 2)
        val forwardChosen1to3 = forwards >= 1 && forwards <= 3
        val midFieldsChosen2to5 = midFielders >= 2 && midFielders <= 5
        if (forwardChosen1to3 && midFieldsChosen2to5 && defenseChosen3to5)
        {
            return true
        } else {
            return false
        }
    }

    /**
     * Empties each non-null row; rows that are null or already empty are left alone.
     */
    fun resetFootballField(firstLine: LinearLayout?, secondLine: LinearLayout?, thirdLine: LinearLayout?, forthLine: LinearLayout?) {
        if ((firstLine?.childCount ?: 0) > 0) {
            firstLine?.removeAllViews()
        }

        if ((secondLine?.childCount ?: 0) > 0) {
            secondLine?.removeAllViews()
        }

        if ((thirdLine?.childCount ?: 0) > 0) {

            thirdLine?.removeAllViews()
        }

        if ((forthLine?.childCount ?: 0) > 0) {
            forthLine?.removeAllViews()
        }
    }

    /**
     * Maps positions 1 to 4 to the gk, df, mf and fw strings. Null, any other number or a missing
     * applicationContext gives an empty string.
     */
    fun getPlayerPosition(playerPosition: Int?): String {
        if (Shared.applicationContext != null) {
            if (playerPosition == 1) return Shared.applicationContext!!.resources.getString(R.string.gk)
            if (playerPosition == 2) return Shared.applicationContext!!.resources.getString(R.string.df)
            if (playerPosition == 3) return Shared.applicationContext!!.resources.getString(R.string.mf)
            if (playerPosition == 4) return Shared.applicationContext!!.resources.getString(R.string.fw)
        } else {
            return ""
        }
        return ""
    }

    /**
     * Same mapping, to the position colours. Unknown positions and a missing context both fall
     * back to Color.BLUE, so callers always receive a colour.
     */
    fun getPlayerPositionColor(playerPosition: Int?): Int {
        if (Shared.applicationContext != null) {
            if (playerPosition == 1) return Shared.applicationContext!!.resources.getColor(R.color.gk_color)
            if (playerPosition == 2) return Shared.applicationContext!!.resources.getColor(R.color.df_color)
            if (playerPosition == 3) return Shared.applicationContext!!.resources.getColor(R.color.mf_color)
            if (playerPosition == 4) return Shared.applicationContext!!.resources.getColor(R.color.fw_color)
        } else {
            return Color.BLUE
        }
        return Color.BLUE
    }

    /**
     * Returns 0, which is fully transparent, when there is no context.
     */
    fun getColor(colorResource: Int): Int {
        Shared.applicationContext?.let {
            return it.resources?.getColor(colorResource) ?: 0
        }
        return 0
    }

    /**
     * Passes when the trimmed text is strictly longer than minCount. With minCount 2, " ab " trims
     * to "ab" of length 2 and fails, while "abc" passes. On failure a red message bar with
     * toastText is shown, but only if both the parent view and the text are given. The parent
     * view's context must be an Activity for the cast to succeed.
     */
    fun validateText(text: String?, minCount: Int, toastText: String?, snackBarParent: View?): Boolean {
        if (text != null && text!!.trim().length > minCount) {
            return true
        } else {
            if (snackBarParent != null) {
                toastText?.let {
                    makeMsgSnackBar(snackBarParent?.context as Activity?, snackBarParent, toastText, null, null, null, null)
                }
            }
            return false
        }
    }

    /**
     * Writes year/month/day with slashes in the default locale, unlike the English-locale
     * formatters below. A null date gives an empty string.
     */
    fun dateToString(date: Date?): String {
        date?.let {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd")
            val dateString = dateFormat.format(date)
            return dateString
        }
        return ""

    }

    /**
     * Writes year-month-day and 24-hour time to the second, with the English locale, in the
     * device's time zone. stringToDate and dateToLocalTime parse this pattern.
     */
    fun dateToStringWithFormat(date: Date?): String {
        date?.let {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val dateString = dateFormat.format(date)
            return dateString
        }
        return ""
    }

    /**
     * Two-digit day of the month, with the English locale; a null date gives an empty string.
     */
    fun getDay(date: Date?): String {
        date?.let {
            val dateFormat = SimpleDateFormat("dd", Locale.ENGLISH)
            val dateString = dateFormat.format(date)
            return dateString
        }
        return ""
    }

    /**
     * Abbreviated month name in the device's default locale, unlike getDay and getYear, which fix
     * English.
     */
    fun getMonth(date: Date?): String {
        date?.let {
            val dateFormat = SimpleDateFormat("MMM")
            val dateString = dateFormat.format(date)
            return dateString
        }
        return ""
    }

    /**
     * Four-digit year, with the English locale; a null date gives an empty string.
     */
    fun getYear(date: Date?): String {
        date?.let {
            val dateFormat = SimpleDateFormat("yyyy", Locale.ENGLISH)
            val dateString = dateFormat.format(date)
            return dateString
        }
        return ""
    }

    /**
     * format can be any SimpleDateFormat pattern, and an invalid pattern throws
     * IllegalArgumentException. A null date gives an empty string.
     */
    fun dateToStringWithInputFormat(date: Date?, format: String): String {
        date?.let {
            val dateFormat = SimpleDateFormat(format, Locale.ENGLISH)
            val dateString = dateFormat.format(date)
            return dateString
        }
        return ""
    }

    /**
     * Parses the pattern that dateToStringWithFormat writes, in the device's time zone. Text that
     * does not match returns null after the stack trace is printed.
     */
    fun stringToDate(string: String): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val date = format.parse(string)
            return date
        } catch (e: ParseException) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Writes the date with dateToStringWithFormat and parses it back in the device's current zone,
     * so milliseconds are dropped. The date must not be null: null becomes an empty string, which
     * parse rejects with ParseException.
     */
    fun dateToLocalTime(date: Date?): Date {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val fromTimeZone = Calendar.getInstance().timeZone
        format.timeZone = TimeZone.getTimeZone(fromTimeZone.id)
        val dateResult = format.parse(Shared.dateToStringWithFormat(date))
        return dateResult
    }

    /**
     * 24-hour hour and minute in the default zone and locale. The date must not be null.
     */
    fun getTimeFromDate(date: Date?): String {
        val format = SimpleDateFormat("HH:mm")
        val time = format.format(date)
        return time
    }

    /**
     * Sets the list's height to the sum of all row heights plus the dividers between them, so 3
     * rows of 100px with 2px dividers give 304. Rows come from adapter.getView, and each call gets
     * the previous row back as its convert view. The adapter must not be null.
     */
    fun setupListViewParentHeight(listView: ListView, adapter: BaseAdapter?) {
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED)
        var totalHeight = 0
        var view: View? = null
        val numberOfItems = adapter?.count!!
        for (i in 0..numberOfItems - 1) {
            view = adapter?.getView(i, view, listView)
            if (i == 0)
                view!!.setLayoutParams(ViewGroup
                        .LayoutParams(ViewGroup
                        .LayoutParams(desiredWidth, ViewGroup
                        .LayoutParams.WRAP_CONTENT)))

            view!!.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            totalHeight += view.measuredHeight
        }
        // Dividers sit only between rows, hence numberOfItems - 1; the guard keeps an empty list
        // at height 0 instead of a negative divider total.
        if (numberOfItems > 0) {
            totalHeight += listView.dividerHeight * (numberOfItems - 1)
        }
        val params = listView.getLayoutParams()
        // The params are reapplied and a new layout is requested, so the new height takes effect.
        params.height = totalHeight
        listView.setLayoutParams(params)

    }

    /**
     * Only "en" selects the English text; every other language, not just Arabic, gets
     * arabicString. Neither string is checked for null.
     */
    fun chooseFieldLanguage(arabicString: String?, englishString: String?): String? {
        return if (Shared.getDefaultLocale() == "en") {
            englishString
        } else {
            arabicString
        }
    }

    /**
     * Loads shake_view through applicationContext on each call; a null view does nothing.
     */
    fun ShakeThisView(view: View?) {
        view?.let {
            var shakeAnimation = AnimationUtils.loadAnimation(Shared.applicationContext, R.anim.shake_view)
            view.startAnimation(shakeAnimation)
        }
    }

    /**
     * Same as ShakeThisView, but with the fade_in animation.
     */
    fun fadeIn(view: View?) {
        view?.let {
            var shakeAnimation = AnimationUtils.loadAnimation(Shared.applicationContext, R.anim.fade_in)
            view.startAnimation(shakeAnimation)
        }
    }

    /**
     * Returns true when newVersion is far enough ahead of oldVersion: a higher major part, or the
     * same major with a combined minor and patch difference of at least 5. Both strings must be
     * non-empty and have exactly three dot-separated integers; anything else returns false.
     */
    fun compareTwoVersions(oldVersion: String?, newVersion: String?): Boolean {
        if (oldVersion != null && oldVersion.count() > 0 && newVersion != null && newVersion.count() > 0) {
            try {
                // parseInt throws NumberFormatException on a part such as "4-beta", or on the
                // empty part in "2..4"; the catch logs it, and the method returns false.
                val versions = oldVersion.split(".").map { Integer.parseInt(it) }
                val currentVersions = newVersion.split(".").map { Integer.parseInt(it) }
                // Strings with two or four parts, such as "2.4", skip the comparison and end in
                // false.
                if (currentVersions.count() == 3 && versions.count() == 3) {
                    val oldVersionNumber = (versions[1] * 99) + versions[2]
                    val currentVersionNumber = (currentVersions[1] * 99) + currentVersions[2]
                    // The major parts are checked on their own. The minor/patch difference is
                    // checked only when the majors are equal. For example, "2.4.10" against "2.4.15"
                    // gives 411 - 406 = 5, which is true, while "2.4.14" gives 4, which is false.
                    if (currentVersions[0] > versions[0] || (currentVersions[0] == versions[0] && (currentVersionNumber - oldVersionNumber) >= 5)) {
                        return true
                    }
                }
            } catch (e: Exception) {
                Log.e("FER2ETAK_ERROR_TAG", "comparing versions failed")
            }
        }

        return false
    }

}
