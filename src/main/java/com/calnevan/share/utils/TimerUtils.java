/*
 * Lazily created singleton holding one Timer, through which delayed tasks are scheduled to run
 * once.
 */
package com.calnevan.share.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 延时器类，定时执行TimerTask
 * 
 */
public class TimerUtils {

	private static TimerUtils timerUtils;
	
	private Timer timer;
	
	private TimerUtils(){
		super();
		timer = new Timer();
	}
	
	/**
	 * Synchronized so concurrent first calls cannot build two instances.
	 */
	public synchronized static TimerUtils getInstance(){
		if(timerUtils==null){
			timerUtils = new TimerUtils();
		}
		
		return timerUtils;
	}
	
	public void startTimerTask(long delay,TimerTask com){
		timer.schedule(com, delay);//表示为一次性执行延时操作
	}
}
