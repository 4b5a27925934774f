/*
 * Empty model type with no fields, only a no-argument constructor.
 */
package com.calnevan.share.model;

public class ArticleModel {
	public ArticleModel() {
		super();
	}
}
