/*
 * Callback interface through which Xutils3 reports a status code and response text.
 */
package com.calnevan.share.net;

/**
 * 功能：Xutils回调
 */
public interface IOxUtilsResult {
    public void HttpCallBack(int errno,String result);
}
