/*
 * Holds an upgrade response with a download URL, a description, a platform name, an integer
 * version number and a creation time.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public UpdateItem data;
    public String msg;
    
    public class UpdateItem implements Serializable{
        public String upgrade_url;
        public String upgrade_desc;
        public String platform;
        public int version_num;
        public String create_time;
    }
}
