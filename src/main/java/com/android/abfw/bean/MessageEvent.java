/*
 * Immutable event that carries one count, which is posted on EventBus for subscribers to read.
 */
package com.android.abfw.bean;

/**
 * EventBus 事件：本机尚未上报完成的调查记录数。
 */
public class MessageEvent {
    private final int count;

    public MessageEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
