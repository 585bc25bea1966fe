/*
 * Readers over org.json that tolerate null. Each method returns an empty value instead of null or
 * an exception, so a parse and a lookup can be chained, as getString(String, String) does through
 * toJSONObject.
 */
package com.peldavo.getwork.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json 的安全取值：对象为 null、没有这个键或值为 null 时返回 ""，
 * 数组取不到时返回空数组，字符串不是 JSON 对象时返回空对象。
 */
public class JsonUtil {

    /**
     * 取文字（数字、嵌套对象都转成文字），取不到返回 ""
     */
    public static String getString(JSONObject jsonObject, String key) {
        // isNull is true both for a missing key and for JSON null, so the text "null" that
        // optString gives for a null value never comes back.
        if (jsonObject == null || jsonObject.isNull(key)) {
            return "";
        }
        // Non-string values are turned into text, e.g. 5 becomes "5" and a nested object becomes
        // its JSON text.
        return jsonObject.optString(key, "");
    }

    /**
     * 把 json 解析成对象后取 key 的文字，取不到返回 ""
     */
    public static String getString(String json, String key) {
        return getString(toJSONObject(json), key);
    }

    /**
     * 把文字解析成 JSONObject，为空或不是 JSON 对象时返回空对象
     */
    public static JSONObject toJSONObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Malformed text and a JSON array both land here and give a new empty object.
            return new JSONObject();
        }
    }

    /**
     * 取数组，没有这个键、为 "" 或不是数组时返回空数组（不会返回 null）
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return new JSONArray();
        }
        // optJSONArray returns null when the value is missing or is not an array, such as "" or an
        // object.
        JSONArray array = jsonObject.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }
}
