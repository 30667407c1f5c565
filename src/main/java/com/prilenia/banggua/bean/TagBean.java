package com.prilenia.banggua.bean;

import java.io.Serializable;

public class TagBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    /**
     * This is an array rather than a List, and it stays null until filled in.
     */
    public String[] data;
    public String msg;
}
