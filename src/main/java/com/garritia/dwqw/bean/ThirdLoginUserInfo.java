package com.garritia.dwqw.bean;

/**
 * Description:第三方用户信息
 */
public class ThirdLoginUserInfo {
}
