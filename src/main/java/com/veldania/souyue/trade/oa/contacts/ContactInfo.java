package com.veldania.souyue.trade.oa.contacts;

import java.io.Serializable;

/**
 * 通讯录中的一个人
 */
public class ContactInfo implements Serializable {
}
