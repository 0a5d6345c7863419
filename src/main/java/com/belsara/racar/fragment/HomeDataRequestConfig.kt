/*
 * Supplies the setup for the home data request for the fragment's subject. The empty view of
 * newsAdapter tracks the request state, moving from loading to no data or to load failed. On
 * success, the parsed list replaces the contents of the shared news list, and the adapter is then
 * refreshed.
 */
package com.belsara.racar.fragment

import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.RequestWrapper
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.model.SkillDirectListModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil

internal class HomeDataRequestConfig(private val fragment: KeyiFragment) : (RequestWrapper) -> Unit {

    override fun invoke(request: RequestWrapper) {

        request.run {
            url = RiceHttpK.getUrl(Constant.HOME_DATA)
            params {
                "access_token" - MyApplication.instance.userInfoFromLocal!!.access_token
                "subject_type" - fragment.subject.toString()
            }
            onStart {
                fragment.newsAdapter.setEmptyView(R.layout.include_loading)
            }
            onSuccess {
                // The no-data view is set first, so an empty result falls back to it once the list
                // is empty.
                fragment.newsAdapter.setEmptyView(R.layout.include_no_data)
                val result = RiceHttpK.getResult(it)
                if (TextUtils.isNotEmpty(result)) {
                    val gson = StringNullAdapter.gson
                    val model = gson.fromJson<SkillDirectListModel>(result)
                    // The list is cleared and refilled in place so the adapter keeps the same
                    // backing list.
                    fragment.news.clear()
                    fragment.news.addAll(model.lists)
                    fragment.newsAdapter.notifyDataSetChanged()
                }
            }
            onFail {
                fragment.newsAdapter.setEmptyView(R.layout.include_load_fail)
                // Messages containing "java" show a generic network text, and any other message is
                // shown as it stands.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }
}
