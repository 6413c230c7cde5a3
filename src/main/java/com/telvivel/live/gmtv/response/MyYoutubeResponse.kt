/*
 * Gson target for one listed video: its id, title, thumbnail and publish time.
 */
package com.telvivel.live.gmtv.response

class MyYoutubeResponse {
    var videoId: String? = null
    var title: String? = null
    var imageUrl: String? = null
    var publishedAtDateTime: String? = null
}
