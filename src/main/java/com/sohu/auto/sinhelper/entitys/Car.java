/*
 * Serializable record of one car, carrying its identifiers, purchase and mileage details as
 * strings, plus screen state and the car's violation list.
 */
package com.sohu.auto.sinhelper.entitys;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class Car implements Serializable{
	/**
	 * Model image held in memory next to the model's URL string.
	 */
	public Bitmap modelBitmap;
	public String id;
	public String userid;
	public String brandId;
	public String brandName;
	public String modelId;
	public String modelName;
	public String modelUrl;
	public String carNum;					// 车牌
	public String engineNum;			// 发动机号
	public String carDistinguishCode;	// 车辆识别号
	public String buyDate;				// 购车时间
	public String ext;					// 扩展信息
	public String year;
	public String month;
	public int peccanyNum;		// 违章全记录数量
	public String driveYear;	// 行驶年限
	public String driveLength;		// 里程
	
	/**
	 * Starts false; nothing in this class sets it.
	 */
	public boolean isLoadFromServer = false;
	
	// 页面UI相关
	public boolean isSelected = false;
	
	// 保存当前车辆的违章信息
	public ArrayList<Peccancy> peccancyList = new ArrayList<Peccancy>();
}
