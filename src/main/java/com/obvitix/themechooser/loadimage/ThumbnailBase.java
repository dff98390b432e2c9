/*
 * Pairs a thumbnail file path with a database row id, zero until assigned.
 */
package com.obvitix.themechooser.loadimage;

public class ThumbnailBase {
	
	public long dbId;
	public String thumbnailPath;
	
	public ThumbnailBase(String thumbnailPath){
		this.thumbnailPath = thumbnailPath;
	}

}
