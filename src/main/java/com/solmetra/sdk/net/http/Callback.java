/*
 * Receives the outcome of one HttpUtils request on the main thread: onNext gets the reply parsed
 * into the class given to the constructor when its ret is 1; onError and onErrorData get every
 * other reply and every network or parse failure.
 */
package com.solmetra.sdk.net.http;

public abstract class Callback<T> {

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    protected abstract void onError(int code, String msg);

    protected abstract void onNext(T t);

    /**
     * Also gets the url the request was posted to and its parameters as JSON.
     */
    public void onErrorData(int code, String msg, String url, String params) {
    }

    public void onSuccess(T t) {
        onNext(t);
    }

    public void onFailure(int code, String msg, String url, String params) {
        onError(code, msg);
        onErrorData(code, msg, url, params);
    }
}
