/*
 * Holds one lecture in detail: its summary, price, purchase and view counts, time fields and
 * chapters.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class LectureDetailBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public LectureDetailData data;
    public String msg;

    /**
     * All the time fields are strings, so any comparison between now_time and expire_time has to
     * parse them first.
     */
    public class LectureDetailData implements Serializable{
        public List<ChapterItem> chapterList;
        public String lecturer;
        public String title;
        public String head_img;
        public String price;
        public String update_time;
        public String create_time;
        public int state;
        public int is_purchased;
        public int purchase_num;
        public String id;
        public String summary;
        public String now_time;
        public int view_num;
        public String expire_time;
    }

    /**
     * A chapter carries only its id, title and image.
     */
    public class ChapterItem implements Serializable{
        public String id;
        public String title;
        public String head_img;
    }
}
