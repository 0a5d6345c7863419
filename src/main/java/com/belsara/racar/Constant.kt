/*
 * Central table of server paths, screen request codes and SDK ids, grouped by server area.
 * Everything except BASE_URL is a const val, so Kotlin inlines the value at each use site.
 * BASE_URL is a computed property, re-read on every access.
 */
package com.belsara.racar

/**
 * 服务器地址、接口路径、页面请求码和第三方SDK的id
 */
object Constant {
    /**
     * 服务器根地址，以"/"结尾；接口路径直接拼在后面。
     * 运行时读取系统属性 racar.server，未设置时用本机地址。
     */
    val BASE_URL: String
        get() = System.getProperty("racar.server", "http://127.0.0.1:8090/")

    // ---------- 系统 / 用户 ----------
    const val SYSTEM_CONFIG = "api/system/config"
    /**
     * Each path is "api/" plus a module segment and an action. The headings follow the modules
     * loosely: this group holds both the system and user modules.
     */
    const val QUESTION_COUNT = "api/system/questionCount"
    const val CITY_LIST = "api/system/cityList"
    const val GET_MOBILE_CODE = "api/user/getMobileCode"
    const val CODE_LOGIN = "api/user/codeLogin"
    const val THIRD_LOGIN = "api/user/thirdLogin"
    const val BIND_MOBILE = "api/user/bindMobile"
    const val BIND_INVITE_CODE = "api/user/bindInviteCode"
    const val UPDATE_BIND_MOBILE = "api/user/updateBindMobile"
    const val GET_USER = "api/user/getUser"
    const val UPDATE_USERNAME = "api/user/updateUsername"
    const val UPLOAD_USER_HEAD = "api/user/uploadUserHead"
    const val UPLOAD_IMAGE = "api/user/uploadImage"
    const val SET_CITY = "api/user/setCity"
    const val SET_DRIVER_TYPE = "api/user/setDriverType"
    const val SET_ERROR_CONFIG = "api/user/setErrorConfig"
    const val COMPLAINT_PROPOSAL = "api/user/complaintProposal"
    const val CALCULATION = "api/user/calculation"

    // ---------- 学习 / 题库 ----------
    const val HOME_DATA = "api/study/homeData"
    const val BROAD_LIST = "api/study/broadList"
    const val MORE_SKILL = "api/study/moreSkill"
    const val SUBJECT_CLASS_LIST = "api/study/subjectClassList"
    const val SUBJECT_VOICE = "api/study/subjectVoice"
    const val LIGHT_TYPE_LIST = "api/study/lightTypeList"
    const val SUBJECT_LIGHT = "api/study/subjectLight"
    const val SKILL_LEARN_LIST = "api/study/skillLearnList"
    const val IS_SKILL_START = "api/study/isSkillStart"
    const val CITY_QUESTION_LIST = "api/study/cityQuestionList"
    /**
     * The question-module paths sit under the study heading even though their module segment
     * differs.
     */
    const val CHAPTER_LIST = "api/question/chapterList"
    const val IS_START = "api/question/isStart"
    const val LOAD_FREE_LIST = "api/question/loadFreeList"
    const val LOAD_NEW_QUEUE_PLAIN = "api/question/loadNewQueuePlain"
    const val LOAD_NEW_QUESTION_LIST = "api/question/loadNewQuestionList"
    const val MY_ERROR_QUESTION = "api/question/myErrorQuestion"
    const val ERROR_QUESTION = "api/question/errorQuestion"

    // ---------- 模拟考试 ----------
    const val EXAM_LIST = "api/exam/examList"
    const val SUBMIT_EXAM = "api/exam/submitExam"
    const val EXAM_CONFIG_LIST = "api/exam/examConfigList"
    const val SIMULATION_SECOND = "api/exam/simulationSecond"

    // ---------- 会员 / 订单 / 支付 ----------
    const val MEMBER_CONFIG = "api/member/memberConfig"
    /**
     * This heading spans three modules: member, order and pay.
     */
    const val SUBMIT_MEMBER_ORDER = "api/member/submitMemberOrder"
    const val HELP_PAY = "api/member/helpPay"
    const val GET_ORDER = "api/order/getOrder"
    const val MY_ORDER_LIST = "api/order/myOrderList"
    const val WX_PAY_ORDER = "api/pay/wxPayOrder"
    const val ALI_PAY_ORDER = "api/pay/aliPayOrder"

    // ---------- 资讯 / 消息 ----------
    const val NEWS_TYPE_LIST = "api/news/newsTypeList"
    const val NEWS_LIST = "api/news/newsList"
    const val NEWS_CAROUSEL_LIST = "api/news/newsCarouselList"
    const val NOTICE_LIST = "api/notice/noticeList"
    const val NOTICE_DETAIL = "api/notice/noticeDetail"
    const val NO_READ_COUNT = "api/notice/noReadCount"

    // ---------- 代理 ----------
    const val AGENT_PERSONAL = "api/agent/agentPersonal"
    const val MY_PERFORMANCE = "api/agent/myPerformance"
    const val MY_PERFORMANCE_LIST = "api/agent/myPerformanceList"
    const val PRESENT = "api/agent/present"
    const val PRESENT_RECORD = "api/agent/presentRecord"
    const val BIND_BANK = "api/agent/bindBank"
    const val BIND_ALI = "api/agent/bindAli"
    const val BIND_WX = "api/agent/bindWx"
    const val EXTEND_DETAIL = "api/agent/extendDetail"
    const val EXTEND_LIST = "api/agent/extendList"
    const val SHARE_IMAGE = "api/agent/shareImage"
    const val COACH_QRCODE = "api/agent/coachQrcode"

    // ---------- 页面请求码（20112 为分享库所用） ----------
    const val REQUEST_UPDATE_PHONE = 3101
    const val REQUEST_SELECT_CITY = 3102
    const val REQUEST_SETTING = 3103
    const val REQUEST_DATI_CARD = 3104
    const val REQUEST_BIND_CARD = 3105

    // ---------- 第三方SDK（占位值） ----------
    const val WECHAT_APP_ID = "wx_app_id_placeholder"
    const val WECHAT_SECRET = "wx_secret_placeholder"
    const val QQ_APPID = "qq_appid_placeholder"
    const val QQ_KEY = "qq_key_placeholder"
    const val UMENT_APP_KEY = "umeng_app_key_placeholder"
    const val UMENT_MESSAGE_SECRET = "umeng_message_secret_placeholder"
    const val BUGLY_APPID = "bugly_appid_placeholder"
}
