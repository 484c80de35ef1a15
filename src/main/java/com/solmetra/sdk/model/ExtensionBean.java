/*
 * Extra data the SDK hands to the game's onExtension.
 */
package com.solmetra.sdk.model;

public class ExtensionBean {
}
