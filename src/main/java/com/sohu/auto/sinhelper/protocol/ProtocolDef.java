/*
 * Holds the client's protocol constants: the text encoding, paging and refresh timing, request
 * ids, wait messages, phone numbers, and the endpoints of the map, location, traffic-violation,
 * account and update services. Most endpoints are a path appended to DOMAIN, which DebugUtil picks
 * from two hosts when the class initializes. These endpoint strings are built once during static
 * initialization, so they keep the domain chosen at that moment.
 */
package com.sohu.auto.sinhelper.protocol;

import com.sohu.auto.debug.DebugUtil;

/**
 * All members are static, so callers read them through the class name and never need an instance.
 */
public class ProtocolDef {
  /**
   * A charset name in the form Java's charset lookup accepts; GBK covers simplified Chinese
   * characters.
   */
  public static final String ENCODE                 = "GBK";
  public static final int    FLAG_PECCANY_SERVER    = 1;
  /**
   * Page size of 5 entries.
   */
  public static final int    PAGESIZE               = 5;
  /**
   * 30 min × 60 s × 1000 ms = 1,800,000 ms, which is half an hour. The product is computed in int,
   * where it fits, and then widened to long.
   */
  public static final long   TIME_GETMESSAGE        = 30 * 60 * 1000;

  // sinopec request id
  public static final String REQID_LOGIN            = "1000001";
  /**
   * Request ids are kept as digit strings rather than numbers, so they are sent exactly as
   * written.
   */
  public static final String REQID_REGISTER         = "1000002";

  /**
   * Chinese progress texts meaning "registering, please wait..." and "logging in, please wait...".
   */
  public static final String WAITDES_REGISTER       = "正在注册，请稍候...";
  public static final String WAITDES_LOGIN          = "正在登录，请稍候...";

  /**
   * 注册短信号码
   */
  public static final String NUM_SMSREGISTER        = "106900000000";

  // 求助电话
  public static final String NUM_CALLHELPER         = "01000000000";

  // 搜狗地图逆地理编码，查询城市名称
  public static final String URL_SOGOU_REGEOCODER   = "http://api.fentetix.com/engine/api/regeocoder/json";

  // 搜狗地图api client id
  public static final String SOGOU_MAP_CLIENT_ID    = "YOUR_SOGOU_MAP_CLIENT_ID";

  // 搜狗地图
  public static final String CLIENT_ID              = "clientid=YOUR_SOGOU_MAP_CLIENT_ID";

  // 搜狗坐标转换
  public static final String URL_GLONLATTOSOGOU     = "http://api.fentetix.com/engine/api/translate/json";

  // 基站定位
  public static final String URL_LOCATION_CELL      = "http://74.125.71.147/loc/json";

  // -----------------------------北京违章 interface----------------------------------------------

  // 获得北京共安提供的验证码
  public static final String URL_GETBJYZM           = "http://sslk.bjjtgl.gov.cn/jgjww/jcaptcha";

  // 提交北京验证码
  public static final String URL_SUBMITBJYZM        = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_yzm.jsp";

  // 北京共安违章查询
  public static final String URL_BJPECCANY          = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_result.jsp";

  // 验证码图片地址
  public static final String URL_BJ_YZM             = "http://sslk.bjjtgl.gov.cn/jgjww/jcaptcha";

  // 服务器域名
  public static String       DOMAIN                 = DebugUtil.factory().changeDomain("http://mobile.carapp.example",
                                                        "http://10.10.79.72:8082");
  /**
   * Static fields initialize in textual order, so DOMAIN must stay declared above every constant
   * that concatenates it, or the compiler rejects the forward reference. DOMAIN is not final, but
   * assigning it later would change none of these strings, because they were built once at class
   * load.
   */
  public static final String URL_LOGIN              = DOMAIN + "/mobile/sinopec/login.at";

  /** 违章查询 **/
  public static final String URL_PECCANY            = DOMAIN + "/mobile/peccany.at";

  // car store
  /** 车辆列表 **/
  public static final String URL_LISTCARSTORE       = DOMAIN + "/mobile/carstore_list.at";
  /** 添加车辆 **/
  public static final String URL_ADDCARSTORE        = DOMAIN + "/mobile/carstore_add.at";
  /** 更新车辆 **/
  public static final String URL_MODIFYCARSTORE     = DOMAIN + "/mobile/carstore_modify.at";
  /** 删除车辆 **/
  public static final String URL_DELCARSTORE        = DOMAIN + "/mobile/carstore_delete.at";
  /** 车辆移除 **/
  public static final String URL_MDELCARSTORE       = DOMAIN + "/mobile/carstore_del.at";

  // 邮箱注册
  public static final String URL_MAILREG            = DOMAIN + "/mobile/reg/mailReg.at";
  // 手机注册
  public static final String URL_MOBILEREG          = DOMAIN + "/mobile/reg/mobileReg.at";

  // 获取资讯类型列表
  public static final String URL_GETMESSAGELIST     = DOMAIN + "/column/list.at";
  /** 获取资讯的最新信息列表，看是否有新的信息 **/
  public static final String URL_GETNEWMESSAGE      = DOMAIN + "/column/updateinfo.at";
  /** 修改密码 **/
  public static final String URL_UPDATEPWD          = DOMAIN + "/mobile/updateSinpecPwd.at";
  /** 反馈信息 **/
  public static final String URL_FEEDBACK           = DOMAIN + "/column/feedback.at";
  /** 获取用户信息 **/
  public static final String URL_GETUSERINFO        = DOMAIN + "/mobile/user/userInfo.at";
  /** 修改用户信息 **/
  public static final String URL_MODIFYUSERINFO     = DOMAIN + "/mobile/user/modifyUserInfo.at";
  /** 应用更新信息 **/
  public static final String URL_APPUPDATE          = DOMAIN + "/download/sinopecdriverhelper_version_android.json";
  /** 限行信息 **/
  public static final String URL_VEHICLELIMIT       = DOMAIN + "/mobile/limit/queryVehicleLimit.at";
  /** 验证用户账号 **/
  public static final String URL_VALIDATEUSER       = DOMAIN + "/mobile/reg/validateUserAccount.at";
  /** 获取推荐列表 **/
  public static final String URL_RECOMMANDARTICLE   = DOMAIN + "/admin/recommendArticle/freebackRecommendArticles.at";

  /** 获取资讯列表 **/
  public static final String URL_GETPRIMESSAGELIST  = DOMAIN + "/sinopec/column/individualList.at?sinopecPlatform=android";

  /** 获取推送列表 **/
  public static final String URL_GETPUSHLIST        = DOMAIN + "/sinopec/column/androidPushList.at";

  /** 获取账单可查的日期范围 **/
  public static final String URL_ACCOUNT_DATERANGE  = DOMAIN + "/sinopec/account/avalibleDateRange.at";
  /** 账户汇总 **/
  public static final String URL_ACCOUNT_SUM        = DOMAIN + "/sinopec/account/summarize.at";
  /** 账户详情 **/
  public static final String URL_ACCOUNT_LIST       = DOMAIN + "/sinopec/account/details.at";
  /** 积分汇总 **/
  public static final String URL_INTEGRAL_SUM       = DOMAIN + "/sinopec/integral/summarize.at";
  /** 积分详情 **/
  public static final String URL_INTEGRAL_LIST      = DOMAIN + "/sinopec/integral/details.at";
  /** 账户提醒设置 **/
  public static final String URL_ACCOUNT_ALERT      = DOMAIN + "/sinopec/account/alert.at";

  /** 获取车辆违章列表 **/
  public static final String URL_SERVER_PROTOCALPARSE      = DOMAIN + "/mobile/violate/new/serverSideQueryViolate.at";
  /**
   * Two violation-query endpoints sit side by side. The one above uses the
   * "new/serverSideQueryViolate" path, and this one uses the plain "queryViolate" path.
   */
  public static final String URL_PROTOCALPARSE             = DOMAIN + "/mobile/violate/queryViolate.at";
  /** 获取积分有效时间段 **/
  public static final String URL_INTEGRAL_DATERANGE        = DOMAIN + "/sinopec/integral/getIntegralDateRange.at";

  /**
   * Four code strings, two of two digits and two of four digits. Each four-digit code starts with
   * one of the two-digit codes in the list.
   */
  public static final String[] NO_WEATHER           = { "01", "0103", "03", "0301" };

  // 车型数据
  public static final String URL_CARMODEL           = "http://db.carapp.example/attachment/js/new_model_sas.js";

  // 车型列表数据
  public static final String URL_GETMODELLIST       = "http://db.carapp.example/attachment/data/model_list_pub.dat";

  // 天气接口
  public static final String URL_WEATHER            = "http://m.carapp.example/weather/cms/";
}
