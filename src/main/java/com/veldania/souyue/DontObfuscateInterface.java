package com.veldania.souyue;

/**
 * 标记接口：实现它的类按名字被反射调用（如 Http 的回调），混淆时保留
 */
public interface DontObfuscateInterface {
}
