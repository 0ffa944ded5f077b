package com.veldania.souyue.module;

import java.io.Serializable;

/**
 * 服务器返回对象的基类
 */
public class ResponseObject implements Serializable {
}
