/*
 * Holds the settings for opening a web page: target and image URLs, title and content, order and
 * payment fields, a phone number, and refresh and footer flags.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class WebBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public String back; //跳转出去 返回后回到的地址
    public String payType;//支付方式
    public String orderCode;//订单号
    public String id;
    public  int orderType;
    public String rightBtn;
    public String linkType; //点击后跳转的地址类型
    public String phoneNumber;
    public String title;
    public String content;
    public String url; //跳转地址
    public String imgurl;
    public boolean isRefresh; //进来web页面是否刷新
    public boolean backisRefresh;
    public boolean HideFootBar;
}
