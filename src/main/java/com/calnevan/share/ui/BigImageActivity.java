package com.calnevan.share.ui;

/**
 * 大图浏览：与 ImagePagerActivity 相同，读取 "pictures" 与 "position"
 */
public class BigImageActivity extends ImagePagerActivity {
}
