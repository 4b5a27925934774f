/*
 * Turns an image reference into a URI that Universal Image Loader accepts, then displays it in the
 * given ImageView with the application's shared display options. Absolute paths become file URIs.
 * Drawable and http references pass through unchanged, and any other string is treated as a name
 * on a fixed media server.
 */
package com.calnevan.share.net;

import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.calnevan.share.CustomApplication;

/**
 * 功能：网络图片加载器
 */
public class NetImageLoader {

    public  static  void  LoadImagePic(String uri,ImageView imageView){

        Log.e("NetImageLoader","uri:"+uri);
        String lUri="";
        if(uri.startsWith("/")){
            lUri= ImageDownloader.Scheme.FILE.wrap(uri);
        }else  if(uri.startsWith("drawable")){
            lUri=uri;
        }else  if(uri.startsWith("http")){
            // Also matches https URLs, since they start with "http".
            lUri=uri;
        }else   {
            // For example "a.png" becomes the media server's get URL ending in "/get/a.png".
            lUri= "http://media.example:9080/get/"+uri;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(lUri, imageView, CustomApplication.getInstance().getImageConfig());
    }
}
