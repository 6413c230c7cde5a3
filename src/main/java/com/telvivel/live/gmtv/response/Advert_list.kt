/*
 * Gson target for the banner reply: the banners and a splash time.
 */
package com.telvivel.live.gmtv.response

class Advert_list {
    var bannerDetails: ArrayList<Advert_response>? = null
    var splashTime: Int? = null
}
