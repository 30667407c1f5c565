/*
 * Holds a response with a code, a message and data typed only as Object.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public Object data;
    public String msg;
}
