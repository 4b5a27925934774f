/*
 * Data holder for one cash withdrawal record. Type, amount and time sit behind accessors, while
 * the account fields are public. Strings start empty and ints start at 0, so unset fields are
 * never null.
 */
package com.calnevan.share.base;

/**
 * 提现记录数据
 */
public class CashRecordInfo {
	
	private int sType = 0;//类型
	/**
	 * The amount is kept as text, not as a number.
	 */
	private String sPay = "";//金额
	private String sTime = "";//时间

	public int sAccountType = 0;//提现的类型
	public String sNumber = "";//提现的账号
	public String sBank = "";//开户行名称
	public String sName = "";//开户人名称

	
	public int getType() {
		return sType;
	}
	public void setType(int nType) {
		sType = nType;
	}
	public String getPay() {
		return sPay;
	}
	public void setPay(String sPay) {
		this.sPay = sPay;
	}
	public String getTime() {
		return sTime;
	}
	public void setTime(String sTime) {
		this.sTime = sTime;
	}
}
