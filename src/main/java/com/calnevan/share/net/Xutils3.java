/*
 * Static wrappers around the xUtils3 HTTP client for plain, cached and file-upload requests. Each
 * wrapper copies ContentValues entries into query or body parameters using their toString form,
 * then sends the request asynchronously. The callback instance for each request keeps its own
 * result fields, and onFinished reports to IOxUtilsResult: code 0 with the body when there was no
 * error and the result is non-null, otherwise code -1 with the error text or null.
 * HttpPostFileSync queues its upload and returns at once without reporting any outcome.
 */
package com.calnevan.share.net;

import android.content.ContentValues;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：基于Xutils3的网络请求封装
 */

public class Xutils3 {
    /**
     * Sends an asynchronous request with the given method. Either value set may be null. The
     * outcome arrives only through CallBack, from onFinished.
     */
    public  static  void HttpNetRequest(String sUrl,HttpMethod sHttpMethod,
                                        ContentValues sPostValue,
                                        ContentValues sGetValue,
                                        final IOxUtilsResult CallBack)
    {
        RequestParams params=new RequestParams(sUrl);
        // 20*1000 is 20000 ms, which is 20 seconds.
        params.setConnectTimeout(20*1000);//设置连接超时时间
        if(sGetValue!=null)
        {
            // Each value is converted with toString, so every entry must hold a non-null value or
            // this loop throws NullPointerException.
            for (Map.Entry<String, Object> item : sGetValue.valueSet())
            {
                Log.e("sGetValue","getKey:"+item.getKey()+",getValue:"+item.getValue().toString());
                // Query parameters go into the URL whatever the HTTP method is.
                params.addQueryStringParameter(item.getKey(),item.getValue().toString());
            }
        }
        if(sPostValue!=null)
        {
            for (Map.Entry<String, Object> item : sPostValue.valueSet())
            {
                Log.e("sPostValue","getKey:"+item.getKey()+",getValue:"+item.getValue().toString());
                params.addBodyParameter(item.getKey(),item.getValue().toString());
            }
        }
        x.http().request(sHttpMethod, params,new Callback.CommonCallback<String>(){

            // A fresh callback object is created per request, so these fields never mix results
            // from different calls.
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String msg) {
                result = msg;
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                hasError = true;
                // The text is the exception's Class plus its message, e.g. "class
                // java.net.SocketTimeoutException:timeout".
                result = error.getClass()+":"+error.getMessage();
            }

            // Cancellation sets neither field, so if onFinished follows, the report is -1 with a
            // null result.
            @Override
            public void onCancelled(CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
                // An empty-string body still counts as success and is reported with code 0.
                if (!hasError && result != null) {
                    CallBack.HttpCallBack(0, result);
                }else{
                    CallBack.HttpCallBack(-1, result);
                }
            }
        });





    }

    /**
     * Same flow as HttpNetRequest, but it uses xUtils caching, so a stored response may be
     * reported instead of, or before being replaced by, a network response.
     */
    public  static  void HttpCacheNetRequest(String sUrl,HttpMethod sHttpMethod,
                                        ContentValues sPostValue,
                                        ContentValues sGetValue,
                                        final IOxUtilsResult CallBack)
    {
        RequestParams params=new RequestParams(sUrl);
        params.setConnectTimeout(20*1000);//设置连接超时时间

        // 1000*60 is 60000 ms, so a cached response stays valid for one minute.
        params.setCacheMaxAge(1000*60);//设置缓存时间
        if(sGetValue!=null)
        {
            for (Map.Entry<String, Object> item : sGetValue.valueSet())
            {
                Log.e("sGetValue","getKey:"+item.getKey()+",getValue:"+item.getValue().toString());
                params.addQueryStringParameter(item.getKey(),item.getValue().toString());
            }
        }
        if(sPostValue!=null)
        {
            for (Map.Entry<String, Object> item : sPostValue.valueSet())
            {
                Log.e("sPostValue","getKey:"+item.getKey()+",getValue:"+item.getValue().toString());
                params.addBodyParameter(item.getKey(),item.getValue().toString());
            }
        }

        x.http().request(sHttpMethod, params,new Callback.CacheCallback<String>(){

            private boolean hasError = false;
            private String result = null;

            @Override
            public boolean onCache(String cachedResult) {
                result = cachedResult;
                return true;
            }

            @Override
            public void onSuccess(String msg) {
                // A network response overwrites any cached body taken in onCache, so the report
                // carries the latest text.
                result = msg;
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                hasError = true;
                result = error.getClass()+":"+error.getMessage();
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    CallBack.HttpCallBack(0, result);
                }else{
                    CallBack.HttpCallBack(-1, result);
                }
            }

        });
    }

    /***********************************************************************************************
     * 请求网络,文件上传；多文件名称为filename_(int),文件内容名称为file_(int)
     * @param sUrl
     * @param sFilePath
     * @param sPostValue
     * @param sCallBack
     * @return : 0
     */
    public  static  int HttpUpFile(String sUrl, ArrayList<String> sFilePath,
                                   ContentValues sPostValue,
                                   final IOxUtilsResult sCallBack)
    {
        // iRet is never reassigned, so the method always returns 0. The real outcome arrives
        // through sCallBack.
        int iRet=0;
        RequestParams params=new RequestParams(sUrl);
        params.setConnectTimeout(20*1000);//设置连接超时时间
        // Allows up to two retries of the upload.
        params.setMaxRetryCount(2);//设置重连次数
        // Multipart encoding is required for the File body parts added below.
        params.setMultipart(true);
        if(sPostValue!=null)
        {
            for (Map.Entry<String, Object> item : sPostValue.valueSet())
            {
                Log.e("sPostValue","getKey:"+item.getKey()+",getValue:"+item.getValue().toString());
                params.addBodyParameter(item.getKey(),item.getValue().toString());
            }
        }
        if(sFilePath!=null&&sFilePath.size()>0){
            int n=sFilePath.size();
            // Example: paths "/a/x.jpg" and "/b/y.png" produce filename_0=x.jpg, file_0=that file,
            // filename_1=y.png and file_1=that file. Files are not checked for existence here.
            for(int i=0;i<n;i++){
                File f=new File(sFilePath.get(i));
                params.addBodyParameter("filename_"+i,f.getName());
                params.addBodyParameter("file_"+i,f);
            }
        }

        // Always sent as POST; no method argument is taken.
        x.http().post(params, new Callback.ProgressCallback<String>(){

            boolean hasError = false;
            String sResult;

            @Override
            public void onSuccess(String msg) {
                sResult = msg;
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                hasError = true;
                sResult = error.getClass()+":"+error.getMessage();
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {
                // onStarted sets sResult to "", so once the request has started, only onError
                // leads to code -1.
                if (!hasError && sResult != null) {
                    sCallBack.HttpCallBack(0, sResult);
                }else{
                    sCallBack.HttpCallBack(-1,sResult);
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                Log.e("onStarted","onStarted.....");
                // Clears any earlier value so the success check sees a non-null string from here
                // on.
                sResult="";
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });



        return iRet;
    }


    /*****************************************************************************************
     * 文件上传方法,不处理响应
     * @param sUrl
     * @param sPath
     * @return 空字符串
     */
    public  static  String HttpPostFileSync(String sUrl,String sPath)
    {
        // Posts at most one file, as the part named "file", and returns right after queuing the
        // request. Every callback ignores the outcome.
        RequestParams params=new RequestParams(sUrl);
        String sFileName="";
        params.setConnectTimeout(20*1000);//设置连接超时时间
        // Allows one retry.
        params.setMaxRetryCount(1);//设置重连次数

        if(sPath!=null)
        {
            File f=new File(sPath);
            // A null path or a missing file still sends the POST, just without a file part.
            if(f.exists()){
                Log.e("sFilePost","file:"+sPath);
                params.addBodyParameter("file",f);
            }
        }
        x.http().post(params, new Callback.ProgressCallback<String>(){

            public void onWaiting() {
            }

            public void onStarted() {

            }

            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

        });



        // sFileName is never reassigned, so the return value is always the empty string.
        return sFileName;
    }




}
