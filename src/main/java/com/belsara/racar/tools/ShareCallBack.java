/*
 * Turns a share status code into a short toast; any status other than the three constants below
 * shows no toast.
 */
package com.belsara.racar.tools;

import com.belsara.tool.ToastUtil;

/**
 * 分享结果提示。status 为分享库回传的 extra_share_status：1 成功，2 失败，3 取消。
 */
public class ShareCallBack {
    private static final int SHARE_STATUS_COMPLETE = 1;
    private static final int SHARE_STATUS_FAILED = 2;
    private static final int SHARE_STATUS_CANCEL = 3;

    public void onShareCallback(int channel, int status) {
        // ToastUtil.showShort returns without showing anything until ToastUtil.init has run, so
        // these messages depend on init having been called first.
        switch (status) {
            case SHARE_STATUS_COMPLETE:
                ToastUtil.showShort("分享成功");
                break;
            case SHARE_STATUS_FAILED:
                ToastUtil.showShort("分享失败");
                break;
            case SHARE_STATUS_CANCEL:
                ToastUtil.showShort("分享已取消");
                break;
        }
    }
}
