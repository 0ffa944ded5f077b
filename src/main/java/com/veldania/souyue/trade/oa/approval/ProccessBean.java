/*
 * Holds one approval process record. newInstanceWithStr creates an empty instance and has
 * JSONUtil.newInstaceFromJson fill its fields from the given object.
 */
package com.veldania.souyue.trade.oa.approval;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class ProccessBean {
 public String aid;
 public String content;
 public String status;
 public String synumber;
 public String handler;
 public String sub_handler_synumber;
 public String ctime;
 public String utime;
 public String id;
 
 public static ProccessBean newInstanceWithStr(JSONObject jsonObject){
	 ProccessBean info= new ProccessBean();
	 JSONUtil.newInstaceFromJson(jsonObject, info);
	 return info;
 }
}
