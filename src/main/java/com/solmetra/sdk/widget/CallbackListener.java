/*
 * Abstract listener that receives a tagged result of type T. It also carries an optional string
 * result and a destroyed flag.
 */
package com.solmetra.sdk.widget;

public abstract class CallbackListener<T> {

    private String mResult;
    private boolean destroy = false;

    public abstract void callback(int tag, T t);


    /**
     * Only sets the flag. callback never checks it, so callers have to test isDestroy before
     * delivering.
     */
    public void destroy() {
        destroy = true;
    }

    public boolean isDestroy() {
        return destroy;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }
}
