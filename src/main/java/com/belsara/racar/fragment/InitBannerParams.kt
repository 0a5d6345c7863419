/*
 * Adds the stored access token and the fragment's subject as request parameters; a missing local
 * user makes the !! throw.
 */
package com.belsara.racar.fragment

import com.ohmerhe.kolley.request.RequestPairs
import com.belsara.racar.MyApplication

class InitBannerParams(private val request: BannerRequestConfig) : (RequestPairs) -> Unit {

    override fun invoke(pairs: RequestPairs) {
        pairs.run { "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token }
        pairs.run { "subject_type" - request.fragment.subject.toString() }
    }
}
