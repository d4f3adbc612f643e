/*
 * Evaluates formula text with Rhino in a new standard scope on each call and keeps the last result
 * as text in a field, which getResult then reads.
 */
package com.android.abfw.bean;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 运行问卷公式（JavaScript 表达式），结果以文本取回；校验公式的结果 "false" 表示不通过。
 */
public class JSEngine {

    /**
     * Holds only the result of the most recent call, so read it before running the next formula.
     */
    private String result = "";

    /**
     * 运行一条公式，成功返回 true，结果由 getResult 取得；公式出错返回 false。
     */
    public boolean runScript2(String script) {
        Context context = Context.enter();
        try {
            // Level -1 makes Rhino interpret the script instead of compiling it to JVM bytecode,
            // which Android cannot load.
            context.setOptimizationLevel(-1);
            Scriptable scope = context.initStandardObjects();
            Object value = context.evaluateString(scope, script, "formula", 1, null);
            // A null or undefined result becomes an empty string. For example, the formula 1+1
            // yields "2".
            result = value == null || value instanceof org.mozilla.javascript.Undefined ? "" : Context.toString(value);
            return true;
        } catch (Exception e) {
            result = "";
            return false;
        } finally {
            // Paired with Context.enter, so the thread's Context is released even when evaluation
            // throws.
            Context.exit();
        }
    }

    public String getResult() {
        return result;
    }
}
