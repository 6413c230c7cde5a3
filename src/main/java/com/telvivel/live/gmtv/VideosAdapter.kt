/*
 * Binds a list of MyYoutubeResponse items to youtube_video_card rows, filling the thumbnail
 * through Glide with a cross-fade, then the title and the published date. Only thumbnail taps are
 * reported: each holder listens on its image and forwards the view and current adapter position to
 * the listener given to setClickListener, which must be set before the first tap.
 */
package com.telvivel.live.gmtv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.telvivel.live.gmtv.response.MyYoutubeResponse

class VideosAdapter(private val items: List<MyYoutubeResponse>) : RecyclerView.Adapter<VideosAdapter.VideoViewHolder>() {
    /**
     * lateinit: a thumbnail tap before setClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clicklistener: RecyclerViewClickListener

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VideoViewHolder {
        val layoutView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.youtube_video_card, viewGroup, false)

        return VideoViewHolder(layoutView)
    }

    override fun onBindViewHolder(viewHolder: VideoViewHolder, i: Int) {

        Glide.with(viewHolder.itemView.context)
            .load(items[i].imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(viewHolder.mThumbnailImage)

        viewHolder.mTitleText.setText(items[i].title)
        viewHolder.mVideoDate.setText(items[i].publishedAtDateTime)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setClickListener(itemClickListener: RecyclerViewClickListener) {
        this.clicklistener = itemClickListener
    }

    /**
     * inner so onClick can reach the adapter's clicklistener.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var mTitleText: TextView
        var mVideoDate: TextView
        var mDurationText: TextView? = null
        var mThumbnailImage: ImageView

        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        init {

            mTitleText = itemView.findViewById(R.id.video_title)
            mVideoDate = itemView.findViewById(R.id.video_date)
            mThumbnailImage = itemView.findViewById(R.id.video_thumbnail)

            mThumbnailImage.setOnClickListener(this)

        }

        override fun onClick(v: View?) {
            if (v != null) {
                // adapterPosition is read at click time, so it reflects the row's current place;
                // it can be NO_POSITION (-1) while the row is being removed.
                clicklistener.onItemClick(v, adapterPosition)
            }
        }
    }


    interface RecyclerViewClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
