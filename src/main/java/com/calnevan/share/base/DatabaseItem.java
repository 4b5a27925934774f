/*
 * Holds an integer code, a name and an extra code string. Equality and hashing use the code alone,
 * and toString emits the three fields as JSON. The class also serves as a Comparator that orders
 * items by the first character AppDefine.getFirstChar returns for each name.
 */
package com.calnevan.share.base;

import com.calnevan.share.AppDefine;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseItem implements Comparator<DatabaseItem> {
	/**通用数据库操作类
	 * 用于存储一些简单的单项索引关系
	 * 单项索引的一些数据的存储*/
	private int mItemCode;
	private String mItemName;
	private String mItemCodeExt;
		
	public DatabaseItem(){
		mItemCode = 0;
		mItemName = "";
		mItemCodeExt = "";
	}
	
	public DatabaseItem(int nItemCode,String sItemName){
		mItemCode = nItemCode;
		mItemName = sItemName;
		mItemCodeExt = "";
	}
	
	public DatabaseItem(int nItemCode,String sItemName,String sItemCodeExt){
		mItemCode = nItemCode;
		mItemName = sItemName;
		mItemCodeExt = sItemCodeExt;
	}
	
	public void setItemCodeExt(String sItemCodeEx){
		mItemCodeExt = sItemCodeEx;
	}
	
	public String getItemCodeExt(){
		return mItemCodeExt;
	}
	
	public void setItemCode(int nItemCode){
		mItemCode = nItemCode;
	}
	
	public int getItemCode(){
		return mItemCode;
	}
	
	public void setItemName(String sItemName){
		mItemName = sItemName;
	}
	
	public String getItemName(){
		return mItemName;
	}
	
	/**
	 * Builds a new item through the setters instead of calling super.clone, so this never actually
	 * throws CloneNotSupportedException.
	 */
	@Override
	protected DatabaseItem clone() throws CloneNotSupportedException {
		DatabaseItem Item = new DatabaseItem();
		Item.setItemCode(this.mItemCode);
		Item.setItemName(this.mItemName);
		Item.setItemCodeExt(this.mItemCodeExt);
		return Item;
	}
	
	@Override
	public boolean equals(Object o) {
	    // Names are ignored: items with code 5 named "A" and code 5 named "B" are equal.
	    return o instanceof DatabaseItem && this.mItemCode == ((DatabaseItem)o).getItemCode();
	  }
	
	@Override
	public int hashCode() {
		// Uses the same code as equals, so equal items always share a hash.
		return mItemCode;
	}
	
	@Override
	public String toString(){
		JSONObject json = new JSONObject();
		try {
			json.put("item_code", mItemCode);
			json.put("item_name", mItemName);
			json.put("item_code_ext", mItemCodeExt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public int compare(DatabaseItem arg0, DatabaseItem arg1) {
		int result = 0;
		String str1 = AppDefine.getFirstChar(arg0.getItemName());//得到首字母
		String str2 = AppDefine.getFirstChar(arg1.getItemName());//得到首字母
		// Only the first character decides the order, so "Apple" and "Avocado" compare as 0 while
		// equals may still call them different. The instance's own fields play no part.
		if(str1.charAt(0)>str2.charAt(0)){
			result = 1;
		}else if(str1.charAt(0)<str2.charAt(0)){
			result = -1;
		}else{
			result = 0;
		}
		return result;
	}
}
