/*
 * Holds a response with a code, a message and a flat list of category items.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public List<CategoryItem> data;
    public String msg;

    /**
     * Non-static, so each item is tied to an enclosing CategoryBean instance, which is serialized
     * along with it.
     */
    public class CategoryItem implements Serializable{
        public String level_id;
        public String id;
        public String level_name;
        public String name;
        public String pid;
        public int sort;
        public boolean isTitle;
    }
}
