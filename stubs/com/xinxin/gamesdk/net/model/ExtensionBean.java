/*
 * Stand-in for the channel SDK's extension message type (XxSDKCallBack.onExtension); the stand-in
 * sends none.
 */
package com.xinxin.gamesdk.net.model;

public class ExtensionBean {
}
