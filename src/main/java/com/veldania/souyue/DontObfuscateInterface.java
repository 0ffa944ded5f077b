package com.veldania.souyue;

/**
 * 标记接口：实现它的类按字段名与 json 对应，字段名不能改
 */
public interface DontObfuscateInterface {
}
