/*
 * Holds one bus line feature from the line detail response: ids, style ids, caption and the line's
 * points in order.
 */
package com.fentetix.mapapi;

import java.util.ArrayList;

/**
 * 公交线路
 * 
 */
public class G2MBusLine {
	public String m_SubCategoryTxt = "";
	public String m_ID = "";
	public String m_StyleId = "";
	public String m_LabelStyleId = "";
	public String m_CPID = "";
	public String m_Caption = "";
	public String m_DATAID = "";
	public String m_Clustering = "";
	public ArrayList<Point> m_Points = new ArrayList<Point>();
}
