package com.calnevan.share.ui;

/**
 * 九宫格图片浏览：与 ImagePagerActivity 相同，读取 "pictures" 与 "position"
 */
public class ImageBrowserActivity extends ImagePagerActivity {
}
