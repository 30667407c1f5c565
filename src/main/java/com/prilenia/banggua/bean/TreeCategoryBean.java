/*
 * Holds a category tree in which each item lists its children as items of the same type, so the
 * data can nest to any depth.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class TreeCategoryBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public List<TreeCategoryItem> data;
    public String msg;

    public class TreeCategoryItem implements Serializable{
        /**
         * pid is an int, while id is a String.
         */
        public int pid;
        public String name;
        public String id;
        public List<TreeCategoryItem> children;
        public String[] tags;
        public String error_code;
    }
}
