package com.solmetra.imp;

import com.solmetra.UserAdapter;

/**
 * 官方包没有配置渠道用户插件时使用，不支持任何方法
 */
public class SimpleDefaultUser extends UserAdapter {
}
