package com.veldania.souyue.trade.net;

/**
 * 企业之窗的接口地址
 */
public class TradeUrlConfig {
	/**
	 * The one server address setting: every request URL of the app is built from it. The server
	 * on this machine listens on port 8090, or on the system property "stub.port".
	 */
	public static final String HOST = "http://localhost:" + System.getProperty("stub.port", "8090") + "/";
	/**
	 * 打卡等办公接口，参数加密提交
	 */
	public static final String HOST_CARD = HOST + "card/";

	public static final String IGID = "qiyezhichuang";

	/**
	 * 分享平台开关
	 */
	public static final boolean ISSINA = true;
	public static final boolean ISWX = true;
	public static final boolean ISTXW = false;
	public static final boolean ISQQ = true;

	/**
	 * 商城首页
	 */
	public static final String YUEMALL_INDEX = HOST + "files/mall.html";
	/**
	 * 入驻企业，后接 "起始/条数"
	 */
	public static final String ENTERPRISE = HOST + "enterprise/list/";
	/**
	 * 按名称查企业
	 */
	public static final String ENTERPRISEBYNAME = HOST + "enterprise/byname";
	/**
	 * 推荐企业
	 */
	public static final String RECOMMCOMPANY = HOST + "enterprise/recommend";
	/**
	 * 商城的店铺和热销产品
	 */
	public static final String MALL_LOAD_DATA = HOST + "mobile/majaxLoadData";
	/**
	 * 首页轮播图和公告
	 */
	public static final String CAROUSEL = HOST + "home/carousel";
	public static final String NOTICE = HOST + "home/notice";
	/**
	 * 企业主页分享地址
	 */
	public static final String QYZC_HOMEPAGE_SHARE_URL = HOST + "share/home";
	/**
	 * 社交主页的轮播和推荐圈子
	 */
	public static final String SOCIALLY_CAROUSEL = HOST + "socially/carousel";
	public static final String SOCIALLY_INTEREST = HOST + "socially/interest";
	/**
	 * 消息和要闻
	 */
	public static final String MSG_LIST = HOST + "msg/list";
	public static final String NEWS_LIST = HOST + "news/list";
	/**
	 * 审批：列表、知会人、审批人、请假类别、计算天数、提交申请、审批
	 */
	public static final String APPROVAL_GETAPPLY_URL = HOST + "approval/getApply";
	public static final String APPROVAL_NOTIFY_URL = HOST + "approval/notify";
	public static final String APPROVAL_LEADER_URL = HOST + "approval/leader";
	public static final String APPROVAL_LEACEYYPE_URL = HOST + "approval/leaveType";
	public static final String APPROVAL_COUNTWORDDAY_URL = HOST + "approval/countWorkDay";
	public static final String APPROVAL_ADDAPPLYINFO_URL = HOST + "approval/addApplyInfo";
	public static final String APPROVAL_PROCESSAPPLY_URL = HOST + "approval/processApply";
}
