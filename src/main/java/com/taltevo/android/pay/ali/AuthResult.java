/*
 * Turns the raw map of an authorization reply into fields: the constructor copies three known
 * keys, then splits the result text on & and keeps the value of a result_code field for
 * getResultCode.
 */
package com.taltevo.android.pay.ali;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of an Alipay authorization: resultStatus, memo and result, whose "&"-joined
 * fields carry result_code ("200" when granted). removeBrackets strips the quotes around the
 * values.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null, which toString then prints as null.
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        if (!TextUtils.isEmpty(result)) {
            for (String value : result.split("&")) {
                // Any field starting with result_code matches, and a later match overwrites an
                // earlier one.
                if (value.startsWith("result_code")) {
                    // Example: result_code="200" loses its twelve-character header to give "200",
                    // and with removeBrackets true that becomes 200.
                    resultCode = getValue("result_code=", value, removeBrackets);
                }
            }
        }
    }

    private String getValue(String header, String data, boolean removeBrackets) {
        String value = data.substring(header.length());
        // The length check stops a lone quote from counting as both the opening and the closing
        // quote.
        if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
