/*
 * The xUtils @Table maps this class to a table named "article" with sId, op and content.
 */
package com.calnevan.share.db;

import java.util.HashMap;

import org.xutils.db.annotation.Table;

@Table(name="article")  
public class article { 
	public String sId;
	
	public int op;
	public HashMap<String, Object> content;

}
