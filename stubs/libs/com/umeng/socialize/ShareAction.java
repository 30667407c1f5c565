/* Stand-in for the Umeng share SDK's ShareAction (not served by any registry): instead of the
 * WeChat/QQ SDKs it hands the link's title and URL to the system share sheet (ACTION_SEND,
 * text/plain, inside a chooser) and reports onStart then onResult, or onError when no activity
 * can take the intent. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the chooser. EXTRA_SUBJECT is the title and EXTRA_TEXT is "title url" (just the url
     * when there is no title).
     */
    public void share() {
        if (listener != null) listener.onStart(platform);
        if (web == null) {
            if (listener != null) listener.onError(platform, new IllegalStateException("没有可分享的内容"));
            return;
        }
        String title = web.getTitle();
        String text = TextUtils.isEmpty(title) ? web.getUrl() : title + " " + web.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(send, "分享到" + platformName()));
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(platform, e);
            return;
        }
        if (listener != null) listener.onResult(platform);
    }

    private String platformName() {
        if (platform == null) return "";
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            default:
                return "";
        }
    }
}
