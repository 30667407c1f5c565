/*
 * Holds a paged response of interactive posts, each with a title, media fields, a comment count
 * and a short list of commenting users.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class InteractiveBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public InteractiveData data;
    public String msg;

    public class InteractiveData implements Serializable{
        public List<InteractiveItem> list;
        public int total;
    }
    public class InteractiveItem implements Serializable{
        public String id;
        public String title;
        public String create_time;
        public String url;
        public String video_time;
        /**
         * A separate count, not derived from the commentUser list.
         */
        public int commentNum;
        public String video_img;
        public int type;
        public List<CommentUser> commentUser;
    }
    public class CommentUser implements Serializable{
        public String user_id;
        public String logo;
        public String s;
    }
}
