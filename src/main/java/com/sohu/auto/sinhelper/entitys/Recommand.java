/*
 * Holds one recommended item's listing data: title, image, size, creator details and download URL,
 * all as strings.
 */
package com.sohu.auto.sinhelper.entitys;

public class Recommand {

	public String id;
	public String columnID;
	public String title;
	public String imageUrl;
	public String descript;
	public String size;
	public String creatorID;
	public String creatorName;
	public String creatorDate;
	public String downloadUrl;
	
}
