/*
 * Loads the video list from MediaController and shows it in a vertical RecyclerView, hiding the
 * progress overlay when the request ends. Tapping a row takes that item's url, pulls out the
 * YouTube id, and tries to open the video in an app first, then falls back to the web page. items
 * stays null until a fetch succeeds, so early taps resolve to an empty id. Failures show a
 * snackbar with the first validation error or the general message.
 */
package com.talredex.fer2etak.Media

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.VideoItem
import com.talredex.Data.Shared
import com.talredex.Listeners.ClickListener
import com.talredex.Listeners.OnApiCompleted
import com.talredex.fer2etak.Helpers.RecyclerTouchListener
import com.talredex.fer2etak.Media.Adapters.VideosAdapter
import com.talredex.fer2etak.Media.Controller.MediaController
import com.talredex.fer2etak.R
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class VideosActivity: AppCompatActivity() {

    /**
     * Filled only by a successful fetch and read by position when a row is tapped.
     */
    var items: ArrayList<VideoItem>? = null
    var adapter: VideosAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)

        fetchVideos()

        handleOptions()
    }

    private fun handleOptions() {
        if (Shared.getDefaultLocale() == "ar") {
            findViewById<ImageView>(R.id.back_btn)?.rotation = 180f
        }

        findViewById<ImageView>(R.id.back_btn)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.videos_recyclerView)?.addOnItemTouchListener(RecyclerTouchListener(this, findViewById(R.id.videos_recyclerView), object : ClickListener {
            override fun onClick(view: View, position: Int) {
                // A missing item or url becomes "" in getYoutubeId, so openYoutubeVideo still
                // runs, but with an empty id.
                openYoutubeVideo(getYoutubeId(items?.getOrNull(position)?.url))
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    private fun setupAdapter(items: ArrayList<VideoItem>?) {
        adapter = VideosAdapter(this, items)
        findViewById<RecyclerView>(R.id.videos_recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.videos_recyclerView)?.adapter = adapter
        // The new adapter is already attached, so this notify only triggers a redraw.
        adapter?.notifyDataSetChanged()
    }

    private fun fetchVideos() {
        MediaController.loadVideos(object : OnApiCompleted {
            override fun onApiCompleted(
                status: Status,
                item: Any?,
                message: String?,
                validations: HashMap<String, ArrayList<String>>?
            ) {

                findViewById<RelativeLayout>(R.id.progress).visibility = RelativeLayout.GONE

                if (status === Status.OK) {

                    // The safe cast gives null for any other payload type, and setupAdapter then
                    // receives null.
                    items = item as? ArrayList<VideoItem>

                    setupAdapter(items)

                } else {
                    // The first validation error wins over the general message
                    val errMsgToShow: String? =
                        if (validations != null && validations.values.isNotEmpty()) {
                            // For example, {"url": ["Required"]} gives "Required", even when a
                            // general message is also present.
                            validations.values.elementAt(0).get(0)
                        } else {
                            message ?: getString(R.string.failed_retry_again)
                        }

                    Shared.makeMsgSnackBar(
                        this@VideosActivity,
                        findViewById<ConstraintLayout>(R.id.videos_main_layout),
                        errMsgToShow,
                        null,
                        null,
                        null,
                        null
                    )
                }
            }
        })
    }

    // Extracts the video id from the usual YouTube URL forms, or "" if none matches
    private fun getYoutubeId(url: String?) : String {
        // The lookbehind requires youtu.be/, watch?v=, /videos/ or embed/ just before the match.
        // The id then runs up to the first #, & or ?. For example, a URL ending in
        // watch?v=abc123&t=5 gives abc123.
        val pattern: Pattern = Pattern.compile("(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*")
        val matcher: Matcher = pattern.matcher(url ?: "")


        // Only the first match is used; later markers in the same URL are ignored.
        return if (matcher.find()) {
            matcher.group()
        } else {
            ""
        }
    }

    fun openYoutubeVideo(id: String) {
        // The vnd.youtube scheme is handled by an installed YouTube app if there is one, e.g. id
        // abc123 becomes vnd.youtube:abc123.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$id"))
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://www.youtube.com/watch?v=$id")
        )
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // Reached only when no activity accepts the app scheme; the same id is then opened as
            // a watch page in a browser.
            startActivity(webIntent)
        }
    }
}
