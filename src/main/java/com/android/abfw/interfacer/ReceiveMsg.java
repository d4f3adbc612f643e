/*
 * Single-method callback that hands a finished recording back to whoever started it.
 */
package com.android.abfw.interfacer;

/**
 * 录音结束回调：录音文件路径、录音秒数、标识。
 */
public interface ReceiveMsg {
    void recMsg(String path, int seconds, String flag);
}
