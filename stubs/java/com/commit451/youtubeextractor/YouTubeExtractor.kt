/*
 * Stand-in for com.commit451:youtubeextractor, which no registry serves. YouTube can't be had
 * here, so it asks the backend stand-in (stubs/server) for a video's streams:
 * GET <youtubeextractor.base.url>youtube/streams?v=<videoId>, a JSON array of VideoStream.
 */
package com.commit451.youtubeextractor

import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class YouTubeExtractor private constructor(private val baseUrl: String) {

    private val client = OkHttpClient()

    class Builder {
        fun build() = YouTubeExtractor(System.getProperty("youtubeextractor.base.url", "http://127.0.0.1:8080/"))
    }

    /** Errors the Single when the video is unknown or the request fails. */
    fun extract(videoId: String): Single<YouTubeExtraction> = Single.fromCallable {
        val url = HttpUrl.get(baseUrl).newBuilder("youtube/streams")!!.addQueryParameter("v", videoId).build()
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("No streams for $videoId: HTTP ${response.code()}")
            val streams = Gson().fromJson(response.body()!!.string(), Array<Stream.VideoStream>::class.java)
            YouTubeExtraction(videoId, streams.toList())
        }
    }
}

class YouTubeExtraction(val videoId: String, val streams: List<Stream>)

sealed class Stream(val url: String) {

    /** Sorted by resolution, so sorting puts the best last. */
    class VideoStream(url: String, val isVideoOnly: Boolean, val resolution: Int) : Stream(url), Comparable<VideoStream> {
        override fun compareTo(other: VideoStream) = resolution.compareTo(other.resolution)
    }
}
