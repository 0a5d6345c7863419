/*
 * Shows one news category as a paged list with an image carousel above it, both filled by POST
 * requests that carry the locally stored user's access token and the category id. newInstance
 * stores the id in the arguments, and initView reads it back, wires the list and the refresh
 * control, then starts both requests. initData and initBanner follow one pattern: a reply of "VIP"
 * or "INVITE" opens another screen, and any other non-empty reply is parsed as JSON into the
 * shared lists that the adapter and the carousel read. page is shared by the refresh and load-more
 * listeners and by initData, which steps it back when a load-more brings nothing.
 */
package com.belsara.racar.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.BaseImmersionFragment
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.activity.BindPhoneActivity
import com.belsara.racar.activity.OpenVipActivity
import com.belsara.racar.adapter.NewsAdapter
import com.belsara.racar.model.NewsBannerListModel
import com.belsara.racar.model.NewsBannerModel
import com.belsara.racar.model.NewsListModel
import com.belsara.racar.model.NewsModel
import com.belsara.racar.tools.GlideImageLoader
import com.belsara.racar.web.RiceHttpK
import com.belsara.activity.WebViewActivity
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.fragment_news_tab.view.*

class NewsTabFragment : BaseImmersionFragment() {

    lateinit var newsAdapter: NewsAdapter
    // Category id taken from the "id" argument, 0 when absent, and sent as news_type_id by both
    // requests.
    var typeId = 0
    // Handed to NewsAdapter in initView and later changed in place by initData, followed by
    // notifyDataSetChanged.
    var news: MutableList<NewsModel> = mutableListOf()
    // Holds the image of each bannerModels entry in the same order, so a carousel position indexes
    // straight back into bannerModels.
    var banners: ArrayList<String> = arrayListOf()
    var bannerModels: MutableList<NewsBannerModel> = mutableListOf()
    // Page number starting at 1. A failed or empty load-more undoes its increment, so page 3
    // failing leaves 2, and the next load-more asks for 3 again.
    var page = 1

    init {
        setContentInvade(true)
        setWhiteStatusBarIcon(false)
        setWhiteNavigationBarIcon(false)
        setViewTopId(R.id.viewTop)
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.fragment_news_tab
    }


    override fun initView() {
        // Falls back to 0 when the fragment was created without arguments.
        typeId = arguments?.getInt("id", 0) ?: 0

        view!!.recycler.layoutManager = LinearLayoutManager(mContext)
        view!!.recycler.setHasFixedSize(true)
        view!!.recycler.isNestedScrollingEnabled = false

        newsAdapter = NewsAdapter(mContext, news)
        newsAdapter.bindToRecyclerView(view!!.recycler)
        // Replaced by the loading, no-data or load-fail layout as initData's callbacks run.
        newsAdapter.setEmptyView(R.layout.loading_dialog_gray2)
        view!!.recycler.adapter = newsAdapter

        view!!.refresh.setOnRefreshListener {
            page = 1
            initData()
        }

        view!!.refresh.setOnLoadMoreListener {
            // Incremented before the request so initData asks for the next page; initData undoes
            // this if nothing arrives.
            page++
            initData()
        }

        // The two requests run independently, and neither waits for the other's reply.
        initData()
        initBanner()
    }


    // Fetches one page of the category: page 1 replaces the list, and any later page appends, so
    // page 2 adds its items after those of page 1.
    fun initData() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.NEWS_LIST)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "news_type_id" - typeId.toString()
                "page" - page.toString()
            }

            // Shows the loading layout for the length of the request.
            onStart {
                newsAdapter.setEmptyView(R.layout.include_loading)
            }

            onSuccess { data ->
                newsAdapter.setEmptyView(R.layout.include_no_data)
                // An empty payload is handled in the else branch as "nothing received".
                val result = RiceHttpK.getResult(data)
                if (TextUtils.isNotEmpty(result)) {
                    // The server can answer "VIP" or "INVITE" instead of JSON. Both open another
                    // screen and leave the list unchanged; a load-more's page steps back.
                    if ((result == "VIP" || result == "INVITE") && page > 1) page--
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        return@onSuccess
                    } else if (result == "INVITE") {
                        ActivityUtils.openActivity(
                            mContext,
                            BindPhoneActivity::class.java,
                            Bundle().apply {
                                putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                            }, Constant.REQUEST_UPDATE_PHONE)
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<NewsListModel>(result)
                    // Clearing only on page 1 keeps a refresh from duplicating items already
                    // shown.
                    if (page == 1) {
                        news.clear()
                    }
                    news.addAll(model.lists)
                    newsAdapter.notifyDataSetChanged()
                } else {
                    // An empty load-more leaves the list as it was and restores the previous page
                    // number.
                    if (page > 1) {
                        page--
                    }
                }
            }

            onFail {
                // Keeps the list as loaded so far; only the empty layout changes.
                newsAdapter.setEmptyView(R.layout.include_load_fail)
                if (page > 1) {
                    page--
                }
                // Messages containing "java", such as exception class names, are replaced by a
                // fixed network-error text, and others are shown as they are.
                ToastUtil.showShort(
                    if ((it.message ?: "").contains("java")) "网络异常" else it.message
                )
            }

            // Ends both the refresh and the load-more states, whichever one started this request.
            // The view is gone when the page was left before the reply.
            onFinish {
                view?.refresh?.finishLoadMore()
                view?.refresh?.finishRefresh()
            }
        }
    }

    // Loads the carousel for the category with no paging; each successful reply replaces all its
    // images and links.
    fun initBanner() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.NEWS_CAROUSEL_LIST)
            params {
                "access_token" - MyApplication.instance.getUserInfoFromLocal()!!.access_token
                "news_type_id" - typeId.toString()
            }

            onSuccess { data ->
                val result = RiceHttpK.getResult(data)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        return@onSuccess
                    } else if (result == "INVITE") {
                        ActivityUtils.openActivity(
                            mContext,
                            BindPhoneActivity::class.java,
                            Bundle().apply {
                                putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                            }, Constant.REQUEST_UPDATE_PHONE)
                        return@onSuccess
                    }
                    val model = StringNullAdapter.gson.fromJson<NewsBannerListModel>(result)
                    // Clearing both lists together keeps their indices aligned for the click
                    // handler.
                    bannerModels.clear()
                    banners.clear()
                    bannerModels.addAll(model.lists)
                    bannerModels.forEach {
                        banners.add(it.image)
                    }
                    // The view is gone when the page was left before the reply.
                    if (view == null) return@onSuccess
                    view!!.banner.setImageLoader(GlideImageLoader())
                    view!!.banner.setImages(banners)
                    view!!.banner.setIndicatorGravity(BannerConfig.CENTER)
                    // Five seconds between slides.
                    view!!.banner.setDelayTime(5000)
                    // it is the clicked carousel position, used as the index into bannerModels to
                    // open that entry's detail page and title in WebViewActivity.
                    view!!.banner.setOnBannerListener {
                        ActivityUtils.openActivity(mContext, WebViewActivity::class.java, Bundle().apply {
                            putBoolean("textX", true)
                            putString("url", bannerModels[it].href_model.detail)
                            putString("title", bannerModels[it].href_model.title)
                        })
                    }
                    view!!.banner.start()
                }
            }

            // On failure the carousel keeps whatever images it already had.
            onFail {
                ToastUtil.showShort(
                    if ((it.message ?: "").contains("java")) "网络异常" else it.message
                )
            }
        }
    }

    companion object {
        /**
         * Stores the category id under "id", the key initView reads.
         */
        fun newInstance(id: Int): NewsTabFragment {
            val fragment = NewsTabFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
