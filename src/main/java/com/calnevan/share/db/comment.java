/*
 * This class has no fields; the xUtils annotation only ties it to a table named "comment".
 */
package com.calnevan.share.db;

import org.xutils.db.annotation.Table;

@Table(name="comment")  
public class comment { 
}
