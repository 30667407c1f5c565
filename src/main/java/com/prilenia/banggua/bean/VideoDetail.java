/*
 * Holds a response carrying one VideoItem, the same type that VideoBean lists hold.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class VideoDetail implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public VideoBean.VideoItem data;
    public String msg;
}
