/*
 * A bind-phone reply that adds nothing beyond the ret and msg envelope it inherits.
 */
package com.solmetra.sdk.model;

public class BindPhoneResult extends HttpBaseResult {
}
