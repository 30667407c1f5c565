/*
 * Holds a payment response whose data gathers order codes, a pay URL and signing fields such as
 * app id, prepay id, nonce, timestamp and sign.
 */
package com.prilenia.banggua.bean;

import java.io.Serializable;

public class PayBean implements Serializable {
    private static final long serialVersionUID = -2034838654151599403L;
    public int code;
    public PayData data;
    public String msg;
    
    public class PayData implements Serializable{
        public String appid;
        public String url_value;
        public String prepayid;
        public String payUrl;
        public String partnerid;
        public String sign;
        public String timestamp;
        public String orderCode;
        public String noncestr;
        public String order_id;
        public int pay_type;
    }
}
