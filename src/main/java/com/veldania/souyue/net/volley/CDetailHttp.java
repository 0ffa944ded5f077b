package com.veldania.souyue.net.volley;

/**
 * 详情类接口，其类名用作请求的 tag
 */
public class CDetailHttp {
}
