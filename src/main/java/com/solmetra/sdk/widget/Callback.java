/*
 * Pairs an integer tag with a listener of any result type so both travel as one value.
 */
package com.solmetra.sdk.widget;

public class Callback {

    public int mTag;
    public CallbackListener<?> mCallbackListener;

    public Callback(int tag, CallbackListener<?> callbackListener) {
        mTag = tag;
        mCallbackListener = callbackListener;
    }

}
