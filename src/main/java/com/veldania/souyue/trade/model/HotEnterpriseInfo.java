/*
 * Holds one hot enterprise entry built from a JSON object by newInstanceWithStr, which fills the
 * public fields through JSONUtil; isHot starts as "0".
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class HotEnterpriseInfo extends ResponseObject {

    public String name;

    public String logo;

    public String srpid;

    public String companyName;

    public String short_name;

    public String isHot = "0";

    public static HotEnterpriseInfo newInstanceWithStr(JSONObject jb) {
        HotEnterpriseInfo info = new HotEnterpriseInfo();
        JSONUtil.newInstaceFromJson(jb, info);
        return info;
    }

}
