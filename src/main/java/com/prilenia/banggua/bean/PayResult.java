/*
 * Pulls the resultStatus entry out of a payment result map; a missing entry leaves it null.
 */
package com.prilenia.banggua.bean;

import java.util.Map;

/**
 * Alipay's result map: resultStatus ("9000" is paid).
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
