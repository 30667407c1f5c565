package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class LectureBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public LectureData data;
    public String msg;

    public class LectureData implements Serializable{
        public List<LectureItem> list;
        public int total;
    }
    /**
     * Each lecture carries a lecturer, a price, a cover image, and purchase and payment fields.
     */
    public class LectureItem implements Serializable{
        public String id;
        public String lecture_id;
        public int is_purchased;
        public int pay_state;
        public int pay_type;
        public String lecturer;
        public String video_id;
        public String head_img;
        public String order_code;
        public String title;
        /**
         * Kept as text, unlike the integer purchase and payment flags beside it.
         */
        public String price;
    }
}
