/*
 * Holds one interactive post in full, adding its body text, author, logo and state to the fields
 * InteractiveBean lists for it.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class InteractiveDetailBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public InteractiveDetailData data;
    public String msg;
   
    public class InteractiveDetailData implements Serializable{
        public String id;
        public String title;
        public String content;
        public String user_id;
        public String user_name;
        public int state;
        public String create_time;
        public String logo;
        public String video_img;
        public String url;
        public String video_time;
        public int type;
    }
}
