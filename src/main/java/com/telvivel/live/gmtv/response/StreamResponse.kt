/*
 * Gson target for the channel reply; Gson fills the private fields by reflection, and callers read
 * them only through the getters, so they stay read-only outside the class.
 */
package com.telvivel.live.gmtv.response

class StreamResponse {
    private var streamLink: String? = null
    private var channelCoverImg: String? = null
    private var gifBannerLink: String? = null
    private var channelName: String? = null
    private var youtubeDetails: ArrayList<MyYoutubeResponse>? = null

    fun getStreamLink(): String? = streamLink

    fun getChannelCoverImg(): String? = channelCoverImg

    fun getGifBannerLink(): String? = gifBannerLink

    fun getChannelName(): String? = channelName

    fun getYoutubeDetails(): ArrayList<MyYoutubeResponse>? = youtubeDetails
}
