/*
 * Holds one result as an option code, a status, a data string and a message, each read and written
 * through its own getter and setter pair.
 */
package com.calnevan.share.base;

public class ResultInfo {
	
	private int op = 0;
	/**
	 * Starts at -1 until setStatus is called.
	 */
	private int sStatus = -1;    // 结果       
	
    private String sData = "";    //数据
    
	private String msg = "";    //备用
	
	public int getOption() {
		return op;
	}
	
	public void setOption(int op) {
		this.op = op;
	}
	
	public int getStatus() {
		return sStatus;
	}
	
	public void setStatus(int sStatus ) {
		this.sStatus=sStatus ;
	}
	
	public String getData() {
		return sData;
	}
	
	public void setData(String json) {
		this.sData=json;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String Msg) {
		this.msg=Msg;
	}
}
