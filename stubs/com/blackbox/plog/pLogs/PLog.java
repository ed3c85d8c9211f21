// Stand-in for the PLog logging library (no registry here serves it): writes each entry to the Android log, tagged with the class name.
package com.blackbox.plog.pLogs;

import android.util.Log;

import com.blackbox.plog.pLogs.models.LogLevel;

public final class PLog {
    public static void f(String className, String functionName, String text, LogLevel level) {
        Log.println(level.priority, className, functionName + ": " + text);
    }

    public static void c(String className, String functionName, LogLevel level, Exception exception) {
        g(className, functionName, level, exception);
    }

    public static void g(String className, String functionName, LogLevel level, Throwable throwable) {
        Log.println(level.priority, className, functionName + ": " + Log.getStackTraceString(throwable));
    }

    public static void d(String className, String functionName, String text) {
        Log.d(className, functionName + ": " + text);
    }
}
