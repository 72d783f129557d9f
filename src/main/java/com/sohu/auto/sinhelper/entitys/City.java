/*
 * Describes a province-level or city-level region by code and level, and resolves its top-level
 * region. Parent names and codes are kept in parallel Vectors, with index 0 as the top parent. For
 * a level-2 entry whose first parent code is in duchyCodes, getDJFullName and getValidCode return
 * that parent instead of the entry itself. Both throw for any level other than 1 or 2.
 */
package com.sohu.auto.sinhelper.entitys;

import java.io.Serializable;
import java.util.Vector;

public class City implements Serializable{
	public String name;			// 城市名称
	public String code;			// 城市编码
	public int level = 1;		// 0：国家  1：省级   2：地市级
	public double lat;			// 纬度
	public double lon;			// 经度
	
	public String fullName;		// 完整城市名称
	
	public Vector parentNames = new Vector();
	public Vector parentCodes = new Vector();
	
	// 获取顶级父亲即当前省或者自治区或者直辖市
	public String getDJFullName() {
		String djName = "null";
		
		if (level == 1) {
			djName = name;
		}
		else if (level == 2) {
			djName = isDuchyRegion()?(String)(parentNames.elementAt(0)):fullName;
		}
		else{
			throw new IllegalStateException("city level error!");
		}
		
		return djName;
	}
	public final boolean isDuchyRegion() {
		// Only level-2 entries are tested, against the first parent code, so parentCodes must not
		// be empty for them.
		return (level==2)?isDuchyCityImpl((String)(parentCodes.elementAt(0))):false;
	}

	public String getValidCode() {
		String vCode = "null";
		
		if (level == 1) {
			vCode = code;
		}
		else if (level == 2) {
			// For example, a level-2 entry with parentCodes[0] "110000" returns "110000", not its
			// own code.
			vCode = isDuchyRegion()?(String)(parentCodes.elementAt(0)):code;
		}
		else{
			throw new IllegalStateException("city level error!");
		}
		
		return vCode;
	}
	
	private boolean isDuchyCityImpl(String pCode) {
		boolean isDCity = false;
		for (int i=0; i<duchyCodes.length; i++) {
			if (duchyCodes[i].equals(pCode)) {
				isDCity = true;
				break;
			}
		}
		return isDCity;
	}
	
	public final boolean isDuchyCity() {
		// A level-1 entry whose own code is in the list is itself such a region.
		return (level != 1)?false:isDuchyCityImpl(code);
	}
	
	private static String[] duchyCodes = {
		"110000",	// 北京
		"120000",	// 天津
		"310000", 	// 上海
		"500000",	// 重庆
		"810000",	// 香港
		"820000",	// 澳门
	};
}
