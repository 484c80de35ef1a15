/*
 * A reply whose body beyond ret and msg is not read.
 */
package com.solmetra.sdk.model;

public class BaseData {
}
