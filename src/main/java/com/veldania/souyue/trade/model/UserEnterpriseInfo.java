/*
 * Holds the current user's enterprise profile; most strings default to "" while uid and companyId
 * start null. A static field keeps one process-wide instance, set by setUserEnterprise and
 * returned by getUserEnterpriseInfo, which is null until set.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;

public class UserEnterpriseInfo extends ResponseObject {

    public UserEnterpriseInfo() {
    }

    public String syname = "";

    public String name = "";

    public String company = "";

    public String shortname = "";

    public String department = "";

    public String keyword = "";

    public String kid = "";

    public String srpid = "";

    public String url = "";

    public String logo = "";

    public String ucnt = "";

    public String uahority = "";

    public String leader_name = "";

    public String leader_synumber = "";

    public String uid;

    public String companyId;

    private static UserEnterpriseInfo instance;

    /**
     * Replaces the shared instance; passing null clears it.
     */
    public static void setUserEnterprise(UserEnterpriseInfo userEnterpriseInfo) {
        instance = userEnterpriseInfo;
    }

    public static UserEnterpriseInfo getUserEnterpriseInfo() {
        return instance;
    }
}
