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
	 * 本企业的搜索关键词，打卡首页用它核对员工的企业
	 */
	public static final String SRP_KW = "维达尼亚科技";

	/**
	 * 首页模板：企业首页的左侧菜单是固定列表，SuperA 首页的由服务器下发
	 */
	public static final String HOME_ENTERPRISE = "enterprise";
	public static final String HOME_SUPERA = "superA";
	/**
	 * Defaults to the superA template; any value other than the two constants makes both
	 * isHomeEnterprise and isHomeSuperA return false.
	 */
	public static String homeTemplate = HOME_SUPERA;
	/**
	 * 列表模板：0 默认模板，1、3 为模板1、模板3
	 */
	public static int tmp = 0;
	/**
	 * 有打卡首页时左侧菜单加"打卡"
	 */
	public static boolean cardHome = true;

	/**
	 * 分享平台开关
	 */
	public static final boolean ISSINA = true;
	/**
	 * The share switches are compile-time constants, so changing one needs a rebuild.
	 */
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
	/**
	 * The social tab reads both of these responses as JSON arrays.
	 */
	public static final String SOCIALLY_INTEREST = HOST + "socially/interest";
	/**
	 * 消息和要闻
	 */
	public static final String MSG_LIST = HOST + "msg/list";
	public static final String NEWS_LIST = HOST + "news/list";
	/**
	 * 左侧菜单（企业之窗）
	 */
	public static final String SLIDINGMENU = HOST + "trade/slidingmenu";
	/**
	 * 积分商城等功能开关，含左侧菜单的广告项
	 */
	public static final String JIFEN_CONFIG = HOST + "config/jifen";
	/**
	 * 分支机构
	 */
	public static final String BRANCH_LIST = HOST + "trade/branch";
	/**
	 * 企业名录、资讯、产品的分类和列表
	 */
	public static final String NAVI_CATES = HOST + "trade/cates";
	/**
	 * The category and list addresses share the "trade/" path with the sliding menu and branch
	 * addresses.
	 */
	public static final String NAVI_LIST = HOST + "trade/list";
	/**
	 * 商城未安装时的下载页
	 */
	public static final String SHOP_DOWNLOAD_URL = HOST + "files/shop_download.html";

	/**
	 * Calling equals on the constant means a null homeTemplate gives false instead of throwing.
	 */
	public static boolean isHomeEnterprise() {
		return HOME_ENTERPRISE.equals(homeTemplate);
	}

	public static boolean isHomeSuperA() {
		return HOME_SUPERA.equals(homeTemplate);
	}

	public static boolean isCardHome() {
		return cardHome;
	}

	/**
	 * Values other than 0, 1 and 3 make all three template checks false.
	 */
	public static boolean isDefaultTmp() {
		return tmp == 0;
	}

	public static boolean isTmp1() {
		return tmp == 1;
	}

	public static boolean isTmp3() {
		return tmp == 3;
	}

	/**
	 * 打卡：考勤状态、当天记录、位置校验、打卡、补充位置、月历
	 */
	public static final String TRADE_CARD_HOME_CHECK = HOST_CARD + "check";
	/**
	 * Posted by the day detail screen with the fields uid and day.
	 */
	public static final String CURRENT_CARD_INFO = HOST_CARD + "day";
	public static final String CARD_VALIDATE_LOCATION = HOST_CARD + "validate";
	public static final String CARD_HOME_URL = HOST_CARD + "punch";
	public static final String TRADE_CARD_RELOCATE = HOST_CARD + "relocate";
	public static final String TRADE_CARD_ALLBYMONTH = HOST_CARD + "month";
	/**
	 * 天气
	 */
	public static final String TRADE_WEATHER_PATH = HOST + "weather";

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

	/**
	 * 通讯录：部门和员工、我的名片、名片分享页
	 */
	public static final String CONTACT_HOME_GETUSER_LIST = HOST + "contacts/users";
	public static final String CONTACT_HOME_CHECK_USERINFO = HOST + "contacts/card";
	public static final String CONTACT_SHARE_URL = HOST + "files/card.html";

	/**
	 * 任务：列表、搜索、发布、编辑、回复和各种操作、详情、抄送人、执行状况、选人
	 */
	public static final String ASSIGN_HOME_LIST = HOST + "assign/homeList";
	/**
	 * Simple and advanced search use separate addresses.
	 */
	public static final String ASSIGN_SEARCH_LIST = HOST + "assign/search";
	public static final String ASSIGN_ADVANCED_SEARCH_LIST = HOST + "assign/advancedSearch";
	public static final String PUBLISH_ASSIGNMENT_PATH = HOST + "assign/publish";
	public static final String EDIT_ASSIGNMENT_PATH = HOST + "assign/edit";
	public static final String ASSIGNMENT_REPLY_PATH = HOST + "assign/reply";
	public static final String ASSIGNMENT_COMPLETE_PATH = HOST + "assign/complete";
	public static final String ASSIGNMENT_CANCLE_PATH = HOST + "assign/cancel";
	public static final String EXECUTE_COMPLETE_PATH = HOST + "assign/executeComplete";
	public static final String NOT_COMPLETE_PATH = HOST + "assign/notComplete";
	public static final String CANCLE_EXECUTE_COMPLETE_PATH = HOST + "assign/cancelExecuteComplete";
	public static final String CANCLE_NOT_COMPLETE_PATH = HOST + "assign/cancelNotComplete";
	public static final String ASSIGNMENT_DETAIL_PATH = HOST + "assign/detail";
	public static final String MORE_REPLY_PATH = HOST + "assign/moreReply";
	public static final String ASSIGNMENT_ADD_CCUSER = HOST + "assign/addCcUser";
	public static final String ASSIGNMENT_COPY_LIST = HOST + "assign/copyList";
	public static final String ASSIGNMENT_HISTORY_PATH = HOST + "assign/history";
	/**
	 * ASSIGN_AVATAR ends in "?name=", and Logic.getUrl appends the URI-encoded name to it.
	 */
	public static final String ASSIGNMENT_GET_CONTACTS = HOST + "assign/contacts";
	/**
	 * 同事头像，后接姓名
	 */
	public static final String ASSIGN_AVATAR = HOST + "assign/avatar?name=";
}
