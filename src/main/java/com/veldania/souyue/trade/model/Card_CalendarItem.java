/*
 * Parses attendance calendar JSON text into lists of the inner Days and AttenceRecords types,
 * copying each array element's fields with JSONUtil.newInstaceFromJson. Each parser catches
 * JSONException and returns whatever it collected before the failure: empty if the text or its
 * array key is bad, partial if a later element fails. The inner classes are not static, so new
 * instances need an enclosing Card_CalendarItem, which the parsing methods supply.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card_CalendarItem extends ResponseObject implements
        DontObfuscateInterface {

    /**
     * For {"days":[{…},{…}]} the result holds two Days; a missing "days" key gives an empty list.
     */
    public List<Days> getDaysList(String content) {
        List<Days> mDayList = new ArrayList<Days>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("days");
            for (int i = 0; i < jsonArray.length(); i++) {
                Days item = new Days();
                JSONUtil.newInstaceFromJson(jsonArray.getJSONObject(i), item);
                mDayList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDayList;
    }


    /**
     * Reads the "attenceRecords" array, one AttenceRecords per element.
     */
    public List<AttenceRecords> getAttenceRecordsList(String content) {
        List<AttenceRecords> mAttenceRecordsList = new ArrayList<AttenceRecords>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("attenceRecords");
            for (int i = 0; i < jsonArray.length(); i++) {
                AttenceRecords item = new AttenceRecords();
                JSONUtil.newInstaceFromJson(jsonArray.getJSONObject(i), item);
                mAttenceRecordsList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mAttenceRecordsList;
    }

    /**
     * Reads the same "days" array as getDaysList, but maps each element to AttenceRecords.
     */
    public ArrayList<AttenceRecords> getExcptionDetailsItemList(String content) {
        ArrayList<AttenceRecords> mDayList = new ArrayList<AttenceRecords>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("days");
            for (int i = 0; i < jsonArray.length(); i++) {
                AttenceRecords item = new AttenceRecords();
                JSONUtil.newInstaceFromJson(jsonArray.getJSONObject(i), item);
                mDayList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mDayList;
    }


    public class Days extends ResponseObject {
        public String daynum;


        public int isnormal;
    }


    public class AttenceRecords extends ResponseObject {
        public String name;
        public String cardDay;
        public String cardTime;
        public String longitude;// 经度
        public String latitude;// 纬度
        public String position;// 打卡定位信息
        public String shangxiaban;
        public String department;
        public String isException;
        public String examType;
        public boolean loading;
        public String cid;

    }

}
