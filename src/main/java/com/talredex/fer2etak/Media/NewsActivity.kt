/*
 * Loads the news list from MediaController and shows it in a vertical RecyclerView, hiding the
 * progress overlay once the request ends. The fetch is asynchronous, so items stays null until it
 * succeeds. A tap on a row reads items at that moment and passes the matching NewsItem to
 * NewsDetailsActivity. A failed request shows a snackbar with the most specific message it has.
 */
package com.talredex.fer2etak.Media

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Data.Enums.Status
import com.talredex.Data.Payloads.NewsItem
import com.talredex.Data.Shared
import com.talredex.Listeners.ClickListener
import com.talredex.Listeners.OnApiCompleted
import com.talredex.fer2etak.Helpers.RecyclerTouchListener
import com.talredex.fer2etak.Media.Adapters.NewsAdapter
import com.talredex.fer2etak.Media.Controller.MediaController
import com.talredex.fer2etak.R
import java.util.HashMap

class NewsActivity: AppCompatActivity() {

    /**
     * Written only on a successful fetch; the touch listener reads it by position.
     */
    var items: ArrayList<NewsItem>? = null
    var adapter: NewsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        // The fetch starts before the listeners are attached, but this is harmless because the
        // click handler reads items only when a tap happens.
        fetchNews()
        handleOptions()
    }

    private fun handleOptions() {
        // For Arabic the back arrow is turned 180 degrees so it points the right way in a
        // right-to-left layout.
        if (Shared.getDefaultLocale() == "ar") {
            findViewById<ImageView>(R.id.back_btn)?.rotation = 180f
        }

        findViewById<ImageView>(R.id.back_btn)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.news_recyclerView)?.addOnItemTouchListener(RecyclerTouchListener(this, findViewById(R.id.news_recyclerView), object : ClickListener {
            override fun onClick(view: View, position: Int) {
                val intent = Intent(this@NewsActivity, NewsDetailsActivity::class.java)

                // getOrNull means a tap before loading, or at an index that is out of range, sends
                // a null extra; the details screen then shows empty text.
                intent.putExtra("NewsItem", items?.getOrNull(position))

                startActivity(intent)
            }

            override fun onLongClick(view: View, position: Int) {
            }
        }))
    }

    /**
     * Builds a new adapter and layout manager each time it is called, replacing whatever the list
     * showed before.
     */
    private fun setupAdapter(items: ArrayList<NewsItem>?) {
        adapter = NewsAdapter(this, items)
        findViewById<RecyclerView>(R.id.news_recyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.news_recyclerView)?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    private fun fetchNews() {
        MediaController.loadNews(object : OnApiCompleted {
            override fun onApiCompleted(
                status: Status,
                item: Any?,
                message: String?,
                validations: HashMap<String, ArrayList<String>>?
            ) {

                // The progress overlay is hidden for both success and failure.
                findViewById<RelativeLayout>(R.id.progress).visibility = RelativeLayout.GONE

                if (status === Status.OK) {

                    // The safe cast gives null if the payload is not an ArrayList, and the adapter
                    // then receives null.
                    items = item as? ArrayList<NewsItem>

                    setupAdapter(items)

                } else {
                    // The first validation error wins over the general message
                    val errMsgToShow: String? =
                        if (validations != null && validations.values.isNotEmpty()) {
                            // For example, validations {"email": ["Invalid", "Too long"]} yields
                            // "Invalid"; only the first message of the first entry is used.
                            validations.values.elementAt(0).get(0)
                        } else {
                            message ?: getString(R.string.failed_retry_again)
                        }

                    Shared.makeMsgSnackBar(
                        this@NewsActivity,
                        findViewById<ConstraintLayout>(R.id.news_main_layout),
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
}
