/*
 * Shows one news item received as a parcelable extra: its title, description and thumbnail.
 * Tapping the image opens the item's url in a viewer chosen by the system. A missing extra leaves
 * every field blank.
 */
package com.talredex.fer2etak.Media

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.talredex.Data.Payloads.NewsItem
import com.talredex.Data.Shared
import com.talredex.Views.TextViewWithFont
import com.talredex.fer2etak.R

class NewsDetailsActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_details)
        initViews()
    }

    private fun initViews() {
        if (Shared.getDefaultLocale() == "ar") {
            findViewById<ImageView>(R.id.back_btn)?.rotation = 180f
        }

        // Null if the extra was not supplied, and every use below falls back to "" or does
        // nothing.
        val newsItem = intent.getParcelableExtra<NewsItem>("NewsItem")

        findViewById<TextViewWithFont>(R.id.title_text)?.text = newsItem?.title ?: ""

        findViewById<TextViewWithFont>(R.id.description_text)?.text = newsItem?.description ?: ""

        // Spaces are encoded so the URL loads, e.g. "a b.jpg" becomes "a%20b.jpg"; no other
        // characters are changed.
        val img = newsItem?.thumbnail?.replace(" ", "%20") ?: ""

        // Glide is bound to the application context, not to this activity, and the call throws if
        // Shared.applicationContext is null.
        Glide.with(Shared.applicationContext ?: throw NullPointerException())
            .load(img)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.image))

        findViewById<ImageView>(R.id.image)?.setOnClickListener {
            // With no url the tap does nothing.
            val url = newsItem?.url ?: return@setOnClickListener
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)

        }

        findViewById<ImageView>(R.id.back_btn)?.setOnClickListener {
            onBackPressed()
        }
    }
}
