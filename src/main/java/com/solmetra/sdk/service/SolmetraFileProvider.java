/*
 * Subclass of the support FileProvider that adds no behaviour and only supplies its own class for
 * registration.
 */
package com.solmetra.sdk.service;

import android.support.v4.content.FileProvider;

public class SolmetraFileProvider extends FileProvider {
}
