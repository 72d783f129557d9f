/*
 * Plain data holder for one bus stop; text fields start empty rather than null, while m_Point
 * stays null until assigned.
 */
package com.fentetix.mapapi;

/**
 * 公交站点
 */
public class G2MBusStop {
	public String m_SubCategoryTxt = "";
	public String m_ID = "";
	public String m_StyleId = "";
	public String m_LabelStyleId = "";
	public String m_CPID = "";
	public String m_Caption = "";
	public String m_DATAID = "";
	public String m_Clustering = "";
	public String m_BusLine = "";
	public Point m_Point = null;
}
