/*
 * Switch choosing whether thumbnail data comes from the database or local storage.
 */
package com.obvitix.themechooser.loadimage;

public class Constants {
	
	public static final int DATAFETCH_DB = 1;
	public static final int DATAFETCH_LOCAL = 2;
	
	public static int dataFetch = DATAFETCH_LOCAL;//: 默认是读本地
}
