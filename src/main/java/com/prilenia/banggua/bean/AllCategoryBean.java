/*
 * Holds a response with a code, a message and a list of named groups, each group holding
 * CategoryBean's category items.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class AllCategoryBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public List<AllCategoryData> data;
    public String msg;

    public class AllCategoryData implements Serializable{
        public String groupName;
        public List<CategoryBean.CategoryItem> categoryList;
    }
}
