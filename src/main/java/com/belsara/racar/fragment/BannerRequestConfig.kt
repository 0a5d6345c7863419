/*
 * Supplies the setup for the banner list request: it sets the URL and attaches parameter, success
 * and failure handlers.
 */
package com.belsara.racar.fragment

import com.ohmerhe.kolley.request.RequestWrapper
import com.belsara.racar.Constant
import com.belsara.racar.web.RiceHttpK

class BannerRequestConfig(val fragment: KeyiFragment) : (RequestWrapper) -> Unit {

    override fun invoke(request: RequestWrapper) {
        request.url = RiceHttpK.getUrl(Constant.BROAD_LIST)
        // The parameter and success handlers receive this config, which holds the fragment.
        request.params(InitBannerParams(this))
        request.onSuccess(InitBannerSuccess(this))
        request.onFail(InitBannerError)
    }
}
