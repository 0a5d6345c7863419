package com.belsara.racar.fragment

import com.ohmerhe.kolley.request.RequestPairs
import com.belsara.racar.MyApplication

class InitBannerParams(private val request: InitBannerRequest) : (RequestPairs) -> Unit {

    override fun invoke(pairs: RequestPairs) {
        // Throws if no user is stored locally. The free-list request redirects to login instead.
        pairs.minus("access_token",MyApplication.instance.userInfoFromLocal!!.access_token)
        pairs.minus("subject_type",request.fragment.subject.toString())
    }
}
