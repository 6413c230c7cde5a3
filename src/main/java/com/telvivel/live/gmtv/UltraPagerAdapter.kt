/*
 * Supplies one page per advert banner, each an inflated layout_child whose image Glide loads from
 * imageUrl and whose tap opens the banner link. The inflated view itself is the key object
 * returned to the pager, which is why isViewFromObject compares by identity and destroyItem
 * removes it directly.
 */
package com.telvivel.live.gmtv

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.telvivel.live.gmtv.response.Advert_response

class UltraPagerAdapter(private val bannerDetails: ArrayList<Advert_response>, private val thisActivity: Activity) : PagerAdapter() {

    override fun getCount(): Int {
        return bannerDetails.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Inflated without a parent, so the root element's layout parameters are dropped before
        // addView attaches it.
        val childView = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_child, null) as LinearLayout
        val bgImage = childView.findViewById<ImageView>(R.id.intro_ad)

        Glide.with(thisActivity)
                .load(bannerDetails[position].imageUrl)
                .into(bgImage)

        // "#" marks a banner without a link
        childView.setOnClickListener {
            // position is captured per page, so each listener opens its own banner's link.
            if(bannerDetails[position].link!="#"){
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(bannerDetails[position].link))
                thisActivity.startActivity(browserIntent)
            }

        }

        container.addView(childView)
        return childView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }



}
