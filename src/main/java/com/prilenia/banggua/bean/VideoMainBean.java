/*
 * Holds a response whose data is a bare list of VideoItem objects, without the total count that
 * VideoBean's paged data has.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class VideoMainBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public List<VideoBean.VideoItem> data;
    public String msg;
}
