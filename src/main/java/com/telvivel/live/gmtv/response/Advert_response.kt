/*
 * Gson target for one banner: its image address and its link.
 */
package com.telvivel.live.gmtv.response

class Advert_response {
    var imageUrl: String? = null
    var link: String? = null
}
