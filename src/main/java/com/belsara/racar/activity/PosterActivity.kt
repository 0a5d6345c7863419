/*
 * Loads a set of poster images from the server and shows them as swipeable pages with a page
 * counter. Setup calls getImgs, which posts the stored access token to the share-image endpoint. A
 * successful payload either redirects to another screen and closes this one, or is parsed into a
 * PosterModel whose image paths each become a PosterFragment. The fragment list, the pager adapter
 * and the counter listener all read the same listFragments field. Failures show a toast.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.fragment.PosterFragment
import com.belsara.racar.model.PosterModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_poster.*

class PosterActivity:RiceBaseActivity() {

    // Pages in the order of the server's image paths; getImgs appends to it, and the adapter and
    // counter read its size as the page count.
    var listFragments:MutableList<Fragment> = mutableListOf()

    override fun clear() {

    }

    override fun getIntentData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_poster
    }

    // The only setup step is starting the poster request.
    override fun initView() {

        getImgs()
    }

    fun getImgs() {
        Http.post {
            url = RiceHttpK.getUrl(Constant.SHARE_IMAGE)
            params {
                val userInfo = MyApplication.instance.getUserInfoFromLocal()
               // Without a stored user the token parameter is left out, a toast is shown and the
               // login screen is started as a new task that clears the back stack.
               if(userInfo!=null)
                   "access_token" - userInfo.access_token
                else
                {
                   ToastUtil.showShort("登录态失效，请重新登录")
                   val intent = Intent(MyApplication.instance, LoginActivity::class.java)
                   intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                   MyApplication.instance.startActivity(intent)
               }

            }
            onSuccess {
                // An empty payload leaves the pager untouched.
                val data = RiceHttpK.getResult(it)
                if(TextUtils.isNotEmpty(data)){
                    // The payloads "VIP" and "INVITE" are markers, not JSON; each opens another
                    // screen and closes this one before parsing is reached.
                    if (data=="VIP") {
                        ActivityUtils.openActivity(mContext,OpenVipActivity::class.java)

                        finish()
                        return@onSuccess
                    }
                    if (data=="INVITE")
                    {
                        val bundle = Bundle()
                        bundle.putInt("mode",BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java,bundle, Constant.REQUEST_UPDATE_PHONE)

                        finish()
                        return@onSuccess
                    }


                    // Any other payload is parsed as a PosterModel, and each entry of image_path
                    // becomes one PosterFragment.
                    var posterModel:PosterModel = StringNullAdapter.gson.fromJson(data)

                    for (path in posterModel.image_path)
                    {
                        listFragments.add(PosterFragment.newInstance(path))
                    }

                    viewPager.adapter = object:FragmentStatePagerAdapter(supportFragmentManager) {
                        override fun getItem(position: Int): Fragment {
                            return listFragments[position]
                        }

                        override fun getCount(): Int {
                            return listFragments.size
                        }

                    }
                    // Keeps every page alive offscreen, so fragments are not rebuilt while
                    // swiping.
                    viewPager.offscreenPageLimit = listFragments.size

                    viewPager.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {

                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {

                        }

                        override fun onPageSelected(position: Int) {

                            // The counter is one-based, so position 1 of 5 pages shows "2/5".
                            findViewById<TextView>(R.id.textNum).text = "${position+1}/${listFragments.size}"
                        }

                    })

                    viewPager.currentItem = 0
                }


            }

            onFail {
                // Messages containing "java", such as exception class names, are replaced by a
                // generic network-error toast; other messages are shown as they are.
                ToastUtil.showShort(if((it.message?:"").contains("java")) "网络异常" else it.message)

            }
        }
    }


}
