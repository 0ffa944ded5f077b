/*
 * Maps the app's configured home id to one of two trade homes, jade or tea, and relays left-menu
 * clicks to one registered listener. The id is read once from a string resource when the class
 * loads. The static checks compare it with the enum values, and onLeftMenuClick forwards the title
 * only when one of those checks holds.
 */
package com.veldania.souyue.trade.common;

import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.MainApplication;

/**
 * 
 *         定义首页的左侧菜单栏目 以及 对应切换接口
 *         
 *
 */
public class HomeFragmentFactory {
    
    public static final String logTag = "homefragment";
   
    /**
     * 定义首页的枚举 ： 翡翠  茶叶  等
     */
    public enum HOME_MENU {
        /**
         * Each constant's number is the value HOMEID must equal for that home to be active; for
         * example, a resource value of 102 makes isTeaHome true.
         */
        jade(101),tea(102);
        private int homeid;
        private HOME_MENU(int homeid){
            this.homeid = homeid;
        }
        public int getValue(){
            return this.homeid;
        }
    }
    
    /**
     * 是否是翡翠交易
     */
    public static boolean isJadeHome(){
        if (HOMEID == HOME_MENU.jade.getValue()){
            return true;
        }else {
            return false;
        }
    }
    
    /**
     * 是否是茶叶交易
     */
    public static boolean isTeaHome(){
        if (HOMEID == HOME_MENU.tea.getValue()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 
     *   定义监听接口，监听左侧菜单的点击。
     */
    public interface LeftMenuChangeListener{
        /**
         * 
         *  回调接口，左侧菜单点击的时候回调该方法
         *  通过setLeftMenuChangeListener设置监听
         *
         *
         */
        public void onLeftMenuClick(String leftMenumTitle);
    }
    
    /**
     * Parsed with Integer.valueOf during class initialization, so the resource must hold a decimal
     * integer or the class fails to load with a NumberFormatException.
     */
    public static final int HOMEID = Integer.valueOf(MainApplication.getInstance().getResources().getString(R.string.HOME_ID));
    
    
    public  HomeFragmentFactory.LeftMenuChangeListener leftMenuChangeListener;
    
    /**
     * 
     *   设置 对应的菜单栏目 切换接口
     *
     * @param leftMenuChangeListener
     */
    public void setLeftMenuChangeListener(
            LeftMenuChangeListener leftMenuChangeListener) {
        this.leftMenuChangeListener = leftMenuChangeListener;
    }
    
    
    /**
     *   菜单点击回调方法：在点击左侧菜单的时候，回调该方法，将标题作为参数传给监听者。
     *
     * @param leftMenumTitle
     */
    public void onLeftMenuClick(String leftMenumTitle) {
        // HOMEID can equal at most one constant, so the listener is called at most once, and with
        // any other id nothing is forwarded; the field is used without a check, so
        // setLeftMenuChangeListener must run first.
        if (isJadeHome()){
            // 回调
            leftMenuChangeListener.onLeftMenuClick(leftMenumTitle);
        }
        if (isTeaHome()){
            // 回调
            leftMenuChangeListener.onLeftMenuClick(leftMenumTitle);
        }
        
    }
}
