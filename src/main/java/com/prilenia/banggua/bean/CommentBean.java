/*
 * Holds a paged comment response whose data is one page of comment items plus a total count.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public CommentData data;
    public String msg;
    
    public class CommentData implements Serializable{
        public List<CommentItem> list;
        /**
         * Nothing here ties total to the size of list, so the two can differ.
         */
        public int total;
    }
    public class CommentItem implements Serializable{
        public String content;
        public String create_time;
        public String id;
        public int is_official;
        public String logo;
        public String user_id;
        public String user_name;
    }
}
