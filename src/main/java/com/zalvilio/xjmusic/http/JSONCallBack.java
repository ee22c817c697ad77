/*
 * Turns a raw response into callbacks: null goes to onResponseNull; otherwise the object is cast
 * to JSONObject, and its status and desc are passed to onResponse.
 */
package com.zalvilio.xjmusic.http;

import org.json.JSONObject;

public abstract class JSONCallBack implements UICallBack {
    public static final String KEY_STATUS = "code";
    public static final String KEY_DESC = "desc";

    @Override
    public void callBack(Object responseJson) {
        callBack(responseJson, KEY_STATUS);
    }

    public void callBack(Object responseJson, String keyStatus) {
        if (responseJson == null) {

            onResponseNull();
        } else {
            JSONObject jsonObject = (JSONObject) responseJson;
            // A missing or non-numeric status key yields 500, so a malformed body still reaches
            // onResponse with status 500.
            int status = jsonObject.optInt(keyStatus, 500);
            
            String desc = jsonObject.optString(KEY_DESC);
           
            onResponse(desc, status, jsonObject);

        }
    }

    public abstract void onResponse(String desc,int status,JSONObject json);

    /**
     * 获取响应结果是null
     */
    public abstract void onResponseNull();

    /**
     * 没有网络
     */
    public abstract void onNoNet();
}
