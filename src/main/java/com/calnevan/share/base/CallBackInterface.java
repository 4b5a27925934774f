/*
 * Single callback with no arguments and no result.
 */
package com.calnevan.share.base;

/**
 * 回调接口
 */
public interface CallBackInterface {
	void execMethod();
}
