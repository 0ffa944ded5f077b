/*
 * Data shape of the feature-switch response: a list of left-menu ad entries, each holding title,
 * URL, category and on/off state as strings.
 */
package com.veldania.souyue.trade.model;

import java.util.List;

/**
 * 积分商城等功能开关，lefttree 为左侧菜单的广告项
 */
public class JiFenJson {
	public List<JiFenJson.Lefttree> lefttree;

	public static class Lefttree {
		public String title;
		public String url;
		/**
		 * "ad_cma_b1" 或 "ad_cma_b2"
		 */
		public String category;
		/**
		 * "1" 为开启
		 */
		public String state;
	}
}
