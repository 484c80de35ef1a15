package com.solmetra;

/**
 * 第三方SDK的配置参数，由SDK持有并在渠道SDK初始化时传入
 */
public class SDKParams {
}
