/*
 * An outgoing socket message. Each instance takes a unique id from a process-wide atomic counter,
 * and pack stores the message text as bytes.
 */
package com.solmetra.sdk.socket;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class Packet {
    private static final AtomicInteger mAtomicInteger = new AtomicInteger();
    private int id;
    protected byte[] data;

    public static int getIncrementID() {
        // getAndIncrement returns the value before incrementing, so the first packet gets id 0,
        // and ids stay unique across threads.
        return mAtomicInteger.getAndIncrement();
    }

    public Packet() {
        this.id = getIncrementID();
    }

    public int getId() {
        return this.id;
    }

    public byte[] getPacket() {
        return this.data;
    }
    public void pack(String msg) {
        Log.d("solmetra2", "scoket send " + msg);
        // Uses the platform default charset; data stays null until pack is called.
        this.data = msg.getBytes();
    }
}
