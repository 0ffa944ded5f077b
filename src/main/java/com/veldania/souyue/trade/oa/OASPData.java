/*
 * Stores contact-list cache details and contact ids in SharedPreferences through a lazily created
 * singleton. The version and file path go in a preferences file named CACHECONTACTSDATA plus the
 * company id from Logic.getInstance().userCompanyExist(), so each company keeps its own pair.
 * Contact ids go in a preferences file whose name the caller passes.
 */
package com.veldania.souyue.trade.oa;

import android.content.Context;
import android.content.SharedPreferences;

public class OASPData {
	private static final String CACHECONTACTSDATA = "CACHECONTACTSDATA";// 通讯录缓存数据
	private static final String CONTACTID = "contactId";// 通讯录联系人id
	private static final String CONTACTSVERSION = "version";// 通讯录数据版本
	private static final String CONTACTFILEPATH = "filePath";// 缓存的文件路径
	
	/**
	 * 单例
	 * 
	 * @return
	 */
	public static OASPData getInstance() {
		return OASPDATAInstance.instance;
	}

	private OASPData() {

	}

	/**
	 * The holder class is loaded on the first getInstance call, so the single instance is created
	 * lazily and only once, even when calls happen at the same time.
	 */
	private static class OASPDATAInstance {
		private final static OASPData instance = new OASPData();
	}
	
	/**
	 * 保存通讯录联系人数据
	 */
	public void saveContactsData(Context context,String version,String path) {
		SharedPreferences sp1 = context.getSharedPreferences(CACHECONTACTSDATA+Logic.getInstance().userCompanyExist().companyId, Context.MODE_PRIVATE);
		sp1.edit().putString(CONTACTSVERSION, version).putString(CONTACTFILEPATH, path).commit();
	}
	
	/**
	 * 获取通讯录缓存文件相关信息
	 */
	 public String getContactsInfo(Context context,int i){
		 // Passing 1 returns the stored version, and any other value returns the file path. Either
		 // one is "" when nothing was saved for this company.
		 if (i == 1) {
			 SharedPreferences sp = context.getSharedPreferences(
						CACHECONTACTSDATA+Logic.getInstance().userCompanyExist().companyId, Context.MODE_PRIVATE);
				return sp.getString(CONTACTSVERSION, "");
		} else {
			 SharedPreferences sp = context.getSharedPreferences(
						CACHECONTACTSDATA+Logic.getInstance().userCompanyExist().companyId, Context.MODE_PRIVATE);
				return sp.getString(CONTACTFILEPATH, "");
		}
	}
	 
	 /**
	  * 保存联系人id
	  */
	public void saveContactIds(Context context,String name,String id) {
		SharedPreferences sp1 = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		sp1.edit().putString(CONTACTID, id).commit();
	}
	
	/**
	获取联系人id
	 */
	 public String getContactIds(Context context,String name){
		 SharedPreferences sp = context.getSharedPreferences(
					name, Context.MODE_PRIVATE);
			return sp.getString(CONTACTID, "");
	}
}
