/*
 * Declares only a private saveMsg method whose body is empty.
 */
package com.calnevan.share.commondb;

public class MessageDb {

	private void saveMsg(){
	}
}
