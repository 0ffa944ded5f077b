package com.veldania.souyue.module;

/**
 * A click that a web page sends through the JS bridge, parsed by Gson: the field names are the
 * JSON keys. "category" tells the kind of click, the other keys carry its data, e.g.
 * {"category":"nativeCard","pageName":"clock"}
 * {"category":"interest","keyword":"...","srpId":"..."}
 * {"category":"refreshBrowser","url":"http://..."}
 * {"category":"group","groupId":"1001"}
 * {"category":"shop","url":"http://..."}
 * Any other category (e.g. "url", "srp") is left to ImJump2SouyueUtil.
 */
public class JSClick {

	private String category;
	// 原生页面名: clock, ApprovalProcess, contacts, Task
	private String pageName;
	private String groupId;
	private String url;
	private String keyword;
	private String srpId;

	// 标记兴趣
	public boolean isInterest() {
		return "interest".equals(category);
	}

	// 打开原生页面
	public boolean isNativeCard() {
		return "nativeCard".equals(category);
	}

	// 浏览器打开，返回时刷新本页
	public boolean isRefreshBrowser() {
		return "refreshBrowser".equals(category);
	}

	// 群组
	public boolean getIsGroup() {
		return "group".equals(category);
	}

	// 商城
	public boolean IsShop() {
		return "shop".equals(category);
	}

	/**
	 * Never null: callers compare it with equals directly.
	 */
	public String getPageName() {
		return pageName == null ? "" : pageName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getUrl() {
		return url;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getSrpId() {
		return srpId;
	}
}
