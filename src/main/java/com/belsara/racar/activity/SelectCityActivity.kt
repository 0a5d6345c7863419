/*
 * Shows a city picker: it loads the city list from the server, fills an alphabetically indexed
 * list and a three-column hot-city grid, and overlays a search fragment while the search box holds
 * non-blank text. A tap in any of the three views calls finish(id, name). That method posts the
 * choice to the server and, on a plain result, returns id and name to the caller as RESULT_OK.
 * initData fills the shared listCitys and listHotCitys, which the adapters and the search fragment
 * then read. A server result of "VIP" or "INVITE" opens another screen and closes this one
 * instead.
 */
package com.belsara.racar.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.CitySelectAdapter
import com.belsara.racar.adapter.HotCityAdapter
import com.belsara.racar.fragment.CitySearchFragment
import com.belsara.racar.model.CityListModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.KeyBoardUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import com.belsara.view.RiceToolbar
import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.IndexableLayout

class SelectCityActivity : RiceBaseActivity() {
    /**
     * Found in the layout, not created here; it starts hidden and only the search box's text
     * watcher shows or hides it.
     */
    lateinit var mSearchFragment : CitySearchFragment
    /**
     * Each successful initData appends to this list rather than replacing it, and the same list is
     * handed to the indexed adapter and the search fragment.
     */
    var listCitys = mutableListOf<CityListModel.City>()
    /**
     * This same list instance is given to HotCityAdapter, so addAll plus notifyDataSetChanged is
     * enough to refresh the grid.
     */
    var listHotCitys = mutableListOf<CityListModel.City>()
    lateinit var brandAdapter : CitySelectAdapter
    lateinit var hotCityAdapter : HotCityAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_select_city
    }

    override fun getIntentData() {

    }

    override fun clear() {

    }

    override fun initView() {
        // The cast throws ClassCastException if the fragment under search_fragment is of another
        // type.
        mSearchFragment = supportFragmentManager.findFragmentById(R.id.search_fragment) as CitySearchFragment
        findViewById<IndexableLayout>(R.id.indexablelayout_brand).setLayoutManager(LinearLayoutManager(mContext))     // 设置RecyclerView 的LayoutManager
        // Hidden first so the indexed list stays visible until the user types a query.
        supportFragmentManager.beginTransaction().hide(mSearchFragment).commit()
        findViewById<IndexableLayout>(R.id.indexablelayout_brand).setOverlayStyle_Center()
        brandAdapter = CitySelectAdapter(mContext)
        findViewById<IndexableLayout>(R.id.indexablelayout_brand).setAdapter(brandAdapter)
        // Starts the asynchronous load; the adapters are filled from its success callback.
        initData("")
        // Tapping the search label reveals the search overlay and opens the keyboard on the input.
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            findViewById<LinearLayout>(R.id.linearSearch).visibility = View.VISIBLE
            KeyBoardUtils.showSoftInputFromWindow(this,findViewById<EditText>(R.id.editSearch))
        }
        // Tapping the overlay container hides it again; INVISIBLE keeps its layout space, unlike
        // GONE.
        findViewById<LinearLayout>(R.id.linearSearch).setOnClickListener {
            findViewById<LinearLayout>(R.id.linearSearch).visibility = View.INVISIBLE
            KeyBoardUtils.hindKeyboard(findViewById<EditText>(R.id.editSearch))
        }
        findViewById<RecyclerView>(R.id.recyclerHotCity).layoutManager = GridLayoutManager(mContext,3)
        hotCityAdapter = HotCityAdapter(mContext,listHotCitys)
        // The position indexes listHotCitys directly, which holds because the adapter was built on
        // that same list.
        hotCityAdapter.setOnItemClickListener { adapter, view, position ->
            finish(listHotCitys[position].id.toString(),listHotCitys[position].name)
        }
        findViewById<RecyclerView>(R.id.recyclerHotCity).adapter = hotCityAdapter

        initSearch()
        findViewById<EditText>(R.id.editSearch).isFocusable = false
        findViewById<EditText>(R.id.editSearch).requestFocus()
    }

    /**
     * 搜索
     */
    private fun initSearch() {
        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?,start: Int,before: Int,count: Int) {}

            override fun beforeTextChanged(s: CharSequence?,start: Int,count: Int,after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val keywords = s!!.toString()
                // Only whitespace counts as empty: "  " hides the fragment and " a" shows it, but
                // the untrimmed text is still passed on below.
                if (keywords.trim().length > 0) {
                    // Show runs only when the fragment is hidden, which avoids a redundant
                    // transaction; hide runs unconditionally.
                    if (mSearchFragment.isHidden) {
                        supportFragmentManager.beginTransaction()
                                .show(mSearchFragment).commit()
                    }
                } else {
                    supportFragmentManager.beginTransaction()
                            .hide(mSearchFragment).commit()
                }
                mSearchFragment.bindQueryText(s.toString())
            }
        })
    }

    /**
     * This overload takes the chosen id and name; inside the callbacks, a bare finish() is the
     * no-argument Activity method.
     */
    fun finish(id: String,name:String){
        Http.post {
            url = Constant.BASE_URL+ Constant.SET_CITY
            params {
                // With no locally stored user, no parameters are added and the user is sent to
                // login, yet the request is still posted.
                if (MyApplication.getInstance().getUserInfoFromLocal() != null) {
                    "access_token" - MyApplication.getInstance().getUserInfoFromLocal()!!.access_token
                    "city_id" - id
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    val intent = Intent(MyApplication.getInstance(), LoginActivity::class.java)
                    // NEW_TASK is needed because the activity is started from the application
                    // context, and CLEAR_TASK drops the existing activity stack.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.getInstance().startActivity(intent)
                }
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                // An empty result does nothing, so the picker stays open.
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        var bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    // setResult must run before super.finish so the caller receives id and name;
                    // the user info is also refreshed from the server.
                    runOnUiThread {
                        var intent = Intent()
                        intent.putExtra("id", id)
                        intent.putExtra("name", name)
                        setResult(Activity.RESULT_OK,intent)
                        MyApplication.getInstance().getUserInfoFromWeb()
                        KeyBoardUtils.hindKeyboard(findViewById<RiceToolbar>(R.id.toolbar))
                        super.finish()
                    }

                }
            }
            onFail {
                // A message containing "java", such as "java.net.SocketTimeoutException", is
                // replaced by a generic network-error text; other messages are shown as they are.
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }
    }

    fun initData(name: String) {
        Http.post {
            url = Constant.BASE_URL + Constant.CITY_LIST
            onSuccess {
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    }
                    if (result == "INVITE") {
                        var bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }
                    // The result is parsed with the Gson instance from StringNullAdapter into
                    // lists and hotList.
                    val listModel = StringNullAdapter.gson.fromJson<CityListModel>(result)
                    listCitys.addAll(listModel.lists)
                    listHotCitys.addAll(listModel.hotList)
                    hotCityAdapter.notifyDataSetChanged()

                    // The search fragment gets its data and its click handler inside the index
                    // callback, so search results can be chosen only after the indexed list is
                    // set.
                    brandAdapter.setDatas(listCitys, IndexableAdapter.IndexCallback<CityListModel.City> {
                        mSearchFragment.bindDatas(listCitys)
                        mSearchFragment.setOnItemClickListener ( object : CitySearchFragment.OnItemClickListener{
                            override fun onItemClick(id: String, name: String) {
                                finish(id,name)
                            }

                        })                    })
                    // A tap on a list row passes the entity straight to finish, with its id
                    // converted to a string.
                    brandAdapter.setOnItemContentClickListener(object : IndexableAdapter.OnItemContentClickListener<CityListModel.City>{
                        override fun onItemClick(view: View?,originalPosition: Int,currentPosition: Int,entity: CityListModel.City) {
                            finish(entity.id.toString(),entity.name)
                        }
                    })
                }
            }
            onFail {
                ToastUtil.showShort(if ((it.message ?: "").contains("java")) "网络异常" else it.message)
            }
        }

    }
}
