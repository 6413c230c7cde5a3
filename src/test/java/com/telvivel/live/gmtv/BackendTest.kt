/*
 * Base for tests that need HTTP. serve installs a route table on a MockWebServer, starts it and
 * points both base-URL properties at it. runUntil pumps the main looper until a condition holds,
 * and the server shuts down after each test. serve must run before the activity is built, since
 * the clients read those properties when they are built or called.
 */
package com.telvivel.live.gmtv

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * A backend on this machine that the app's base-URL settings point at. Each route answers a JSON
 * body ("{host}" becomes the server's address) or a status code; /media/ serves stubs/data/media.
 */
abstract class BackendTest {
    val server = MockWebServer()
    /** Holds back each JSON answer, so a test can leave a screen before it arrives. */
    var replyDelay = 0L

    fun serve(vararg routes: Pair<String, Any>) {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Query strings are dropped, so /youtube/streams?v=news matches the
                // /youtube/streams route.
                val path = request.path.substringBefore('?')
                val media = File("stubs/data/media", path.removePrefix("/media/"))
                return when (val answer = routes.toMap()[path]) {
                    is String -> MockResponse().setBody(answer.replace("{host}", "http://" + request.getHeader("Host")))
                        .setHeadersDelay(replyDelay, TimeUnit.MILLISECONDS)
                    is Int -> MockResponse().setResponseCode(answer)
                    else -> if (media.isFile) MockResponse().setBody(Buffer().write(media.readBytes())) else MockResponse().setResponseCode(404)
                }
            }
        })
        server.start()
        // Both clients get the server root, so the extractor's youtube/streams path reaches this
        // route table.
        System.setProperty("gmtv.base.url", server.url("/").toString())
        System.setProperty("youtubeextractor.base.url", server.url("/").toString())
    }

    /** Runs the main looper while the app's network and player threads work. */
    fun runUntil(condition: () -> Boolean) {
        // Gives up after 30 s; each round runs 10 ms of main-looper time, then sleeps 5 ms of real
        // time for the other threads.
        val end = System.currentTimeMillis() + 30000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    @After
    fun stopServer() {
        server.shutdown()
    }
}
