/*
 * Holds a response whose data is an array of tag strings.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class TagBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public String[] data;
    public String msg;
}
