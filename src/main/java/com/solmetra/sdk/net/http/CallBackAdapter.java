/*
 * A Callback whose onError does nothing, for callers that only handle the reply.
 */
package com.solmetra.sdk.net.http;

public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg) {
    }
}
