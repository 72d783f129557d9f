/*
 * Mutable result holder; strings default to empty, the location to null.
 */
package com.fentetix.mapapi;

/**
 * 地理编码结果：一个地址和它的坐标。
 */
public class G2MGeometry {
	public String m_Address = "";
	public String m_City = "";
	public String m_Province = "";
	public String m_District = "";
	public Point m_Location = null;
}
