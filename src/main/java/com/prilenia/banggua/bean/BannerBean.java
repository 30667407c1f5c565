/*
 * Holds a response whose data is a plain list of strings, alongside a code and a message.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;
import java.util.List;

public class BannerBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public List<String> data;
    public String msg;
}
