/*
 * Gson target for the version reply; overallSplashTime is the only non-null field and stays 0 when
 * the reply omits it.
 */
package com.telvivel.live.gmtv.response

class Update_Response {
    var latestVersion: String? = null
    var latestVersionCode: String? = null
    var url: String? = null
    var forceUpdate: String? = null
    var description: String? = null
    var adBannerStatus: String? = null
    var privacyPolicy: String? = null
    var overallSplashTime: Int = 0
}
