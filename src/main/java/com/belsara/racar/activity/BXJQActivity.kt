/*
 * Shows a two-column grid of question sections for one subject, in one of two modes taken from the
 * launching intent: skill sections or city-specific question sets. getIntentData reads
 * subject_type and mode and builds the title, and initView then shows that title on the toolbar.
 * initView wires both adapters but attaches and loads only the one matching mode. Tapping a skill
 * section opens the practice screen, reopens this activity in address mode, or asks the server
 * whether an unfinished attempt exists. Every network call handles results the same way: a "VIP"
 * or "INVITE" result replaces this screen with another one, and any other non-empty result is
 * parsed as JSON into the backing list.
 */
package com.belsara.racar.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.fangtao.ftlibrary.gson.StringNullAdapter
import com.github.salomonbrys.kotson.fromJson
import com.ohmerhe.kolley.request.Http
import com.orhanobut.logger.Logger
import com.belsara.base.RiceBaseActivity
import com.belsara.dialog.OkCancelDialog
import com.belsara.racar.Constant
import com.belsara.racar.MyApplication
import com.belsara.racar.R
import com.belsara.racar.adapter.AddressTestAdapter
import com.belsara.racar.adapter.BXJQAdapter
import com.belsara.racar.model.AddressTestListModel
import com.belsara.racar.model.AddressTestModel
import com.belsara.racar.model.BXJQListModel
import com.belsara.racar.model.BXJQModel
import com.belsara.racar.model.IsStartModel
import com.belsara.racar.web.RiceHttpK
import com.belsara.tool.ActivityUtils
import com.belsara.tool.TextUtils
import com.belsara.tool.ToastUtil
import kotlinx.android.synthetic.main.activity_bxjq.*

class BXJQActivity : RiceBaseActivity() {
    // Built in getIntentData and only read in initView, so getIntentData has to run before
    // initView.
    var title = ""
    // The values "1" and "2" add a subject prefix to the title. The value is also forwarded
    // unchanged to every request and every launched screen.
    var subject_type = ""
    // Backing list of bXJQAdapter. Click positions index straight into it, so entries are only
    // appended before the adapter is notified.
    var list: MutableList<BXJQModel> = ArrayList()
    // Backing list of addressTestAdapter, indexed by click position in the same way.
    var listAddress: MutableList<AddressTestModel> = ArrayList()
    lateinit var bXJQAdapter: BXJQAdapter
    lateinit var addressTestAdapter: AddressTestAdapter
    // One dialog is reused for every section. isStart sets both button listeners again before each
    // show, so they act on the section that was just tapped.
    lateinit var continueDialog: OkCancelDialog
    // Chooses which adapter initView attaches. It falls back to MODE_BXJQ when the extra is
    // missing.
    var mode = MODE_BXJQ

    companion object {
        /**
         * These values travel in the "mode" extra. The address-mode relaunch in initView passes
         * MODE_ADDRESS back to this same activity.
         */
        val MODE_BXJQ = 0
        var MODE_ADDRESS = 1
            private set
    }

    override fun getIntentData() {
        // A null intent and a missing extra both give an empty string, which matches no branch of
        // the when below, so the title gets no prefix.
        subject_type = intent?.extras?.getString("subject_type", "") ?: ""
        // A mode other than 0 or 1 leaves title empty, and initView then attaches no adapter and
        // loads nothing.
        mode = intent?.extras?.getInt("mode", MODE_BXJQ) ?: MODE_BXJQ
        if (mode == MODE_BXJQ) {
            title = "必学技巧"
        } else if (mode == MODE_ADDRESS) {
            title = "地方题"
        }

        // The prefix is added after the mode title. For example, subject_type "1" in address mode
        // gives "科一 地方题".
        when (subject_type) {
            "1" -> {
                title = "科一 $title"
            }
            "2" -> {
                title = "科四 $title"
            }
        }
    }

    override fun clear() {
    }

    override fun initView() {
        toolbar.title = title
        continueDialog = OkCancelDialog(mContext)
        continueDialog.title = "温馨提示"
        continueDialog.info = "本节中有上次未完成的题目，是否继续？"
        continueDialog.okText = "继续答题"
        continueDialog.cancleText = "重新开始答题"

        bXJQAdapter = BXJQAdapter(mContext, list)
        // Routes a tap by the section name. The free-section check runs first, so a name matching
        // both markers opens free practice. A local-section name starts a new instance of this
        // activity in address mode. Any other name goes through the server check in isStart.
        bXJQAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("subject_type", subject_type)
            bundle.putString("title", list[position].name)
            if (list[position].name.contains("免费")) {
                bundle.putInt("mode", ZuotiActivity2.MODE_FREE)
                ActivityUtils.openActivity(mContext, ZuotiActivity2::class.java, bundle)
            } else if (list[position].name.contains("地方")) {
                val bundle = Bundle()
                bundle.putString("subject_type", subject_type)
                bundle.putInt("mode", MODE_ADDRESS)
                ActivityUtils.openActivity(mContext, BXJQActivity::class.java, bundle)
            } else {
                isStart(position)
            }
        }

        addressTestAdapter = AddressTestAdapter(mContext, listAddress)
        // A city tap opens practice in MODE_LOCATE, with the city id passed as a string.
        addressTestAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("subject_type", subject_type)
            bundle.putString("title", listAddress[position].name)
            bundle.putInt("mode", ZuotiActivity2.MODE_LOCATE)
            bundle.putString("city_id", listAddress[position].id.toString())
            ActivityUtils.openActivity(mContext, ZuotiActivity2::class.java, bundle)
        }

        // Both modes share this two-column grid. Only the adapter chosen by mode is attached, and
        // only its list is loaded.
        recycler.layoutManager = GridLayoutManager(mContext, 2)
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        if (mode == MODE_BXJQ) {
            bXJQAdapter.bindToRecyclerView(recycler)
            // The loading layout is the adapter's empty view, so it stays visible until the list
            // receives entries.
            bXJQAdapter.setEmptyView(R.layout.include_loading)
            recycler.adapter = bXJQAdapter
            initData()
        } else if (mode == MODE_ADDRESS) {
            addressTestAdapter.bindToRecyclerView(recycler)
            addressTestAdapter.setEmptyView(R.layout.include_loading)
            recycler.adapter = addressTestAdapter
            getAddressData()
        }
    }

    // Asks the server whether the section at position has an unfinished attempt. If is_start is 1,
    // the dialog offers to continue (gotoZuoti with 1) or restart (with 2). If it is 2, practice
    // starts fresh right away. Any other value does nothing.
    fun isStart(position: Int) {
        Http.post({
            url = Constant.BASE_URL + Constant.IS_SKILL_START
            params {
                // When no local user info exists, no token is added. Instead the login screen is
                // started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // needed, and CLEAR_TASK drops the existing back stack.
                if (MyApplication.getInstance().getUserInfoFromLocal() != null) {
                    var item = MyApplication.getInstance().getUserInfoFromLocal()!!
                    "access_token" - item.access_token
                    "skill_learn_id" - list[position].id.toString()
                    "subject_type" - subject_type
                } else {
                    ToastUtil.showShort("登录态失效，请重新登录")
                    var intent = Intent(MyApplication.getInstance(), LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    MyApplication.getInstance().startActivity(intent)
                }
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                if (TextUtils.isNotEmpty(result)) {

                    // The plain markers are checked before parsing because they are not JSON.
                    if (result == "VIP") {
                        //开通VIP
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (result == "INVITE") {
                        //绑定手机号
                        var bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    // kotson's reified fromJson takes its target type from the declared variable
                    // type.
                    var model: IsStartModel = StringNullAdapter.gson.fromJson(result)

                    when (model.is_start) {
                        1 -> {
                            // The listeners are assigned again on each call, so they capture this
                            // call's position.
                            continueDialog.setOnOkClickListener {
                                gotoZuoti(position, 1)
                            }
                            continueDialog.setOnCancelClickListener {
                                gotoZuoti(position, 2)
                            }
                            continueDialog.show()
                        }
                        2 -> {
                            gotoZuoti(position, 2)
                        }
                    }
                }
            }
            // Messages containing "java", such as exception class names, are shown as a generic
            // network-error text. Any other message is shown as it is.
            onFail { error ->
                ToastUtil.showShort(if (error.message?.contains("java") ?: false) "网络异常" else error.message)
            }
        })
    }

    // Opens skill practice for a section. is_start is passed through: 1 continues the previous
    // attempt and 2 restarts.
    private fun gotoZuoti(position: Int, is_start: Int) {
        var bundle = Bundle()
        bundle.putString("subject_type", subject_type)
        bundle.putString("title", list[position].name)
        bundle.putInt("mode", ZuotiActivity2.MODE_SKILL)
        bundle.putString("skill_learn_id", list[position].id.toString())
        bundle.putInt("is_start", is_start)
        ActivityUtils.openActivity(mContext, ZuotiActivity2::class.java, bundle)
    }

    // Loads the skill sections for subject_type and appends them to list. It never clears the list
    // first, so each call adds the server's entries again.
    fun initData() {
        Http.post({
            url = Constant.BASE_URL + Constant.SKILL_LEARN_LIST
            params {
                // Requires stored user info. Unlike isStart, this request has no branch for the
                // case where it is absent.
                var item = MyApplication.getInstance().getUserInfoFromLocal()!!
                "access_token" - item.access_token
                "subject_type" - subject_type
            }
            onSuccess {
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        //开通VIP
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (result == "INVITE") {
                        //绑定手机号
                        var bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    var model: BXJQListModel = StringNullAdapter.gson.fromJson(result)
                    // The adapter is notified after appending so that the loading view is replaced
                    // by the grid.
                    list.addAll(model.lists)
                    bXJQAdapter.notifyDataSetChanged()
                }
            }
            onFail { error ->
                ToastUtil.showShort(if (error.message?.contains("java") ?: false) "网络异常" else error.message)
            }
        })
    }

    // Loads the city question sets. The request sends no parameters, and results are handled the
    // same way as in initData, with entries appended to listAddress.
    fun getAddressData() {
        Http.post({
            url = Constant.BASE_URL + Constant.CITY_QUESTION_LIST
            onSuccess {
                val result = RiceHttpK.getResult(it)
                Logger.d(result)
                if (TextUtils.isNotEmpty(result)) {
                    if (result == "VIP") {
                        //开通VIP
                        ActivityUtils.openActivity(mContext, OpenVipActivity::class.java)
                        finish()
                        return@onSuccess
                    } else if (result == "INVITE") {
                        //绑定手机号
                        var bundle = Bundle()
                        bundle.putInt("mode", BindPhoneActivity.MODE_BIND_INVITE)
                        ActivityUtils.openActivity(mContext, BindPhoneActivity::class.java, bundle, Constant.REQUEST_UPDATE_PHONE)
                        finish()
                        return@onSuccess
                    }

                    var model: AddressTestListModel = StringNullAdapter.gson.fromJson(result)
                    listAddress.addAll(model.lists)
                    addressTestAdapter.notifyDataSetChanged()
                }
            }
            onFail { error ->
                ToastUtil.showShort(if (error.message?.contains("java") ?: false) "网络异常" else error.message)
            }
        })
    }

    // Supplies the layout that holds toolbar and recycler, which initView uses.
    override fun getLayoutId(): Int {
        return R.layout.activity_bxjq
    }
}
