// Stand-in for the xyzlf ShareSDK (com.xyzlf.share:sharesdk): not served here, and sharing is a social service
// (WeChat/QQ/Weibo apps). Holds what is to be shared.
package com.xyzlf.share.library.bean;

public class ShareEntity {
    private final String title;
    private final String content;
    private String url;
    private String imgUrl;

    public ShareEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
