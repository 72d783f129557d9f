/*
 * Collects the parameters of a POI search as strings that the getters hand back. The range setters
 * all overwrite one shared range field with a 'city:', 'bound:', 'center:' or 'id:' string, so
 * only the last successful call counts. The what setters share the what field the same way, using
 * 'keyword:', 'id:' or 'classid:'. The remaining setters store their text unchanged. Each setter
 * taking a single String returns false and leaves its field as it was on null or empty input. The
 * map view is kept so that G2MSearchResultData can draw results on it.
 */
package com.fentetix.mapapi;

public class G2MSearchRequest {
	/**
	 * Only stored here; G2MSearchResultData reads it to draw or clear markers, and skips both when
	 * it is null.
	 */
	private MapView mapView = null;
	/**
	 * Shared by all range setters: each successful call overwrites it with one prefixed string, so
	 * only the last one counts; it stays empty until then.
	 */
	private String range = "";
	/**
	 * Shared the same way by the what setters, holding a 'keyword:', 'id:' or 'classid:' string.
	 */
	private String what = "";
	private String classFilter = "";
	private String clientId = "";
	private String classSort = "";
	private String locationSort = "";
	private String pageinfo = "";
	
	// 接口来源宏定义
	public static final String TYPE_FROM_SOURCE = "MobileAPI";
	// 定义几种查询方式
	public static final long TYPE_BOUNDFLAG_CITY = 0;
	/**
	 * setRangeByBounds keeps only flags 0 to 2 and appends the number itself to the range string.
	 */
	public static final long TYPE_BOUNDFLAG_DARWINGRECT = 1;
	public static final long TYPE_BOUNDFLAG_BOUNDS	= 2;
	// 综合排序
	public static final String TYPE_LOCATIONSORT_COMPOSITE = "0";
	// 配分排序
	public static final String TYPE_LOCATIONSORT_MATCHRANK = "1";
	// 距离近到远排序
	public static final String TYPE_LOCATIONSORT_DISTANCE = "2";
	// 中心点不设置半径
	public static final long TYPE_RADIUS_UPLIMITED = 0;
	// 中心点设置半径
	public static final long TYPE_RADIUS_LIMITED = 1;
	
	/**
	 * 功能：设置mapview
	 * mapview成员
	 */
	public void setMapView(MapView m_mapView) {
		mapView = m_mapView;
	}
	
	public MapView getMapView() {
		return mapView;
	}
	
	/**
	 * 功能：获取范围
	 * 返回值：类型为String
	 */
	public String getRange() {
		return range;
	}
	
	/**
	 * 功能：设置查询的范围，按照市名
	 * 参数一：m_cityName 参数类型为String，值为市名(必填)
	 * 返回值：如果调用成功付值并且返回true，否则返回false
	 */
	public boolean setRangeByCity(String m_cityName) {
		// Null returns false at once. Empty input ends with ret false and skips the assignment, so
		// range keeps its old value. 'Shanghai' returns true and sets range to 'city:Shanghai'.
		boolean ret = true;
		if(m_cityName == null) {
			return false;
		}
		if(m_cityName.equals("")) {
			ret = false;
		}
		if(m_cityName.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		
		if(!m_cityName.equals("")) {
			range = "city:" + m_cityName;
		}
		
		return ret;
	}
	
	/**
	 * 功能：设置搜索的范围，按照经纬度
	 * 参数一：m_bounds	参数类型为Bounds，制定一个Bounds区域(必填)
	 * 参数二：m_boundFlag	搜索参数，有三个值，如填写其它值设定为默认状态。
	 *                     值取值为：TYPE_BOUNDFLAG_CITY 或者 TYPE_BOUNDFLAG_DARWINGRECT 或者 TYPE_BOUNDFLAG_BOUNDS
	 *                     默认状态为 TYPE_BOUNDFLAG_BOUNDS	(非必填)
	 * 返回值：如果调用成功付值并且返回true，否则返回false
	 */
	public boolean setRangeByBounds(Bounds m_bounds, long m_boundFlag) {
		boolean ret = true;
		
		long tmp = m_boundFlag;
		// An out-of-range flag falls back to TYPE_BOUNDFLAG_BOUNDS, so flag 7 produces a range
		// ending in ':2'.
		if(tmp < 0 || tmp > 2) {
			tmp = TYPE_BOUNDFLAG_BOUNDS;
		}
		
		// A null m_bounds throws inside the try. The catch turns that into a false return, and
		// range is unchanged because the assignment never completed.
		try {
			range = "bound:" + m_bounds.toString() + ":" + tmp;
		} catch(Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 功能：设置查询的范围，按照中心点和半径
	 * 参数一：m_point 参数类型为Point，为中心点的经纬度(必填)
	 * 参数二：m_aroundItemValuePx 整数类型，周边POI搜索半径长(搜索半径大于等于0),(必填)
	 * 参数三：m_aroundItemTypePx 周边POI搜索半径类型:默认1 / 0-不设置半径 / 1-设置半径(非必填)
	 * 返回值：如果调用成功付值并且返回true，否则返回false
	 */
	public boolean setRangeByCenterAndRadius(Point m_point, long m_aroundItemValuePx, long m_aroundItemTypePx) {
		boolean ret = true;
		// A null point or a negative radius returns false at once, so range keeps its earlier
		// value.
		if(m_point == null || m_aroundItemValuePx < 0) {
			return false;
		}
		try {
			long tmp = m_aroundItemTypePx;
			// Any type other than 0 or 1 becomes 1, so radius 500 with type 9 gives 'center:<point
			// text>:500:1'.
			if(tmp != 0 && tmp != 1) {
			   tmp = TYPE_RADIUS_LIMITED;
			}
			range = "center:" + m_point.toString() + ":" + m_aroundItemValuePx + ":" + tmp;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 功能：设置查询的范围，按照中心点和半径
	 * 参数一：m_point 参数类型为GeoPoint，为中心点的经纬度(必填)
	 * 参数二：m_aroundItemValuePx 整数类型，周边POI搜索半径长(搜索半径大于等于0),(必填)
	 * 参数三：m_aroundItemTypePx 周边POI搜索半径类型:默认1 / 0-不设置半径 / 1-设置半径(非必填)
	 * 返回值：如果调用成功付值并且返回true，否则返回false
	 */
	public boolean setRangeByCenterAndRadius(GeoPoint m_point, long m_aroundItemValuePx, long m_aroundItemTypePx) {
		// Follows the Point overload, but the point text is GeoPoint.toString, the E6 pair. For
		// example, latitudeE6 39900000 and longitudeE6 116400000 with radius 500 and type 0 give
		// 'center:39900000,116400000:500:0'.
		boolean ret = true;
		if(m_point == null || m_aroundItemValuePx < 0) {
			return false;
		}
		try {
			long tmp = m_aroundItemTypePx;
			if(tmp != TYPE_RADIUS_UPLIMITED && tmp != TYPE_RADIUS_LIMITED) {
			   tmp = TYPE_RADIUS_LIMITED;
			}
			range = "center:" + m_point.toString() + ":" + m_aroundItemValuePx + ":" + tmp;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 周边ID搜索：按照POI的ID和半径来判断周边的POI
	 * 参数一：m_poiID POI的ID值(必填)
	 * 参数二：m_aroundItemValuePx, 周边POI搜索半径长(搜索半径大于等于0)(必填)
	 * 参数三：m_aroundItemTypePx, 周边POI搜索半径类型:默认1 / 0-不设置半径 / 1-设置半径(非必填)
	 */
	public boolean setRangeByIDAndRadius(String m_poiID, long m_aroundItemValuePx, long m_aroundItemTypePx) {
		boolean ret = true;
		// An empty ID or a negative radius returns false with range unchanged. Otherwise range
		// becomes 'id:<ID>:<radius>:<type>', with the same fallback of other types to 1.
		if(m_poiID.equals("") || m_aroundItemValuePx < 0) {
			return false;
		}
		try {
			long tmp = m_aroundItemTypePx;
			if(tmp != TYPE_RADIUS_UPLIMITED && tmp != TYPE_RADIUS_LIMITED) {
			   tmp = TYPE_RADIUS_LIMITED;
			}
			range = "id:" + m_poiID.toString() + ":" + m_aroundItemValuePx + ":" + tmp;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 功能：获取搜索What的关键字
	 * 返回值：类型为String
	 */
	public String getWhat() {
		return what;
	}
	
	/**
	 * 功能：设置搜索what，按照关键词进行搜索
	 * 参数一：参数类型为String，关键词
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setWhatByKeyword(String m_keyword) {
		boolean ret = true;
		// A null or empty keyword returns false and leaves what as it was; 'cafe' sets what to
		// 'keyword:cafe'.
		if(m_keyword == null) {
			return false;
		}
		if(m_keyword.equals("")) {
			ret = false;
		}
		if(m_keyword.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_keyword.equals("")) {
			what = "keyword:" + m_keyword;
		}
		return ret;
	}
	
	/**
	 * 功能：设置搜索what，按照POI的ID进行搜索
	 * 参数一：m_poiID 参数类型是String，是POI的ID
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setWhatByID(String m_poiID) {
		boolean ret = true;
		// Same null and empty handling; the ID is stored as 'id:<ID>', replacing any keyword or
		// class search held in what.
		if(m_poiID == null) {
			return false;
		}
		if(m_poiID.equals("")) {
			ret = false;
		}
		if(m_poiID.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_poiID.equals("")) {
			what = "id:" + m_poiID;
		}
		return ret;
	}
	
	/**
	 * 功能：设置搜索what，按照classID进行搜索
	 * 参数一：m_classID，参数类型是String，输入classID
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setWhatByClassID(String m_classID) {
		boolean ret = true;
		// Same handling, storing 'classid:<ID>' in the shared what field.
		if(m_classID == null) {
			return false;
		}
		if(m_classID.equals("")) {
			ret = false;
		}
		if(m_classID.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_classID.equals("")) {
			what = "classid:" + m_classID;
		}
		return ret;
	}
	
	/**
	 * 功能：获取分类筛选参数
	 * 返回值：返回类型为String
	 */
	public String getClassFilter() {
		return classFilter;
	}
	
	/**
	 * 功能：设置分类筛选
	 * 参数一：m_classFilter 参数类型为String,输入classid
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setClassFilter(String m_classFilter) {
		boolean ret = true;
		// Unlike the range and what setters, this setter and the ones after it store the text
		// without a prefix, and they still reject null or empty input.
		if(m_classFilter == null) {
			return false;
		}
		if(m_classFilter.equals("")) {
			ret = false;
		}
		if(m_classFilter.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_classFilter.equals("")) {
			classFilter = m_classFilter;
		}
		return ret;
	}
	
	/**
	 * 功能：获取分类排序的参数
	 * 返回值：参数类型为String
	 */
	public String getClassSort() {
		return classSort;
	}
	
	/**
	 * 功能：设置分类排序
	 * 参数一：m_classSort，类型为String
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setClassSort(String m_classSort) {
		boolean ret = true;
		if(m_classSort == null) {
			return false;
		}
		if(m_classSort.equals("")) {
			ret = false;
		}
		if(m_classSort.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_classSort.equals("")) {
			classSort = m_classSort;
		}
		return ret;
	}
	
	/**
	 * 功能：获取设置定位优化
	 * 返回值：类型为String
	 */
	public String getLocationSort() {
		return locationSort;
	}
	
	/**
	 * 功能：设置定位优化
	 * 参数一：m_locationSort，类型为String
	 *	      0: 综合排序
	 *	      1: 配分排序
	 *	      2: 距离近到远排序
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setLocationSort(String m_locationSort) {
		// Any non-empty text is stored; it is not compared with the TYPE_LOCATIONSORT constants.
		boolean ret = true;
		if(m_locationSort == null) {
			return false;
		}
		if(m_locationSort.equals("")) {
			ret = false;
		}
		if(m_locationSort.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_locationSort.equals("")) {
			locationSort = m_locationSort;
		}
		return ret;
	}
	
	/**
	 * 功能：获取设置clientID
	 * 返回值：返回类型为String
	 */
	public String getClientId() {
		return clientId;
	}
	
	/**
	 * 功能：设置clientID，
	 * 参数一：m_clientId，类型为String
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setClientId(String m_clientId) {
		boolean ret = true;
		if(m_clientId == null) {
			return false;
		}
		if(m_clientId.equals("")) {
			ret = false;
		}
		if(m_clientId.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_clientId.equals("")) {
			clientId = m_clientId;
		}
		return ret;
	}
	
	/**
	 * 功能：获取分页数据请求参数
	 * 返回值：返回类型为String
	 */
	public String getPageinfo() {
		return pageinfo;
	}
	
	/**
	 * 功能：设置分页数据请求参数
	 * 参数一，m_pageinfo，类型为String
	 * 返回值：调用成功并且返回true，否则返回false
	 */
	public boolean setPageinfo(String m_pageinfo) {
		boolean ret = true;
		if(m_pageinfo == null) {
			return false;
		}
		if(m_pageinfo.equals("")) {
			ret = false;
		}
		if(m_pageinfo.equals("")) {
			ret = ret & false;
		} else {
			ret = true;
		}
		if(!m_pageinfo.equals("")) {
			pageinfo = m_pageinfo;
		}
		return ret;
	}
}
