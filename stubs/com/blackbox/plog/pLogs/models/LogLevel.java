// Stand-in for the PLog logging library's log levels (no registry here serves that library); each maps to an Android log priority.
package com.blackbox.plog.pLogs.models;

import android.util.Log;

public enum LogLevel {
    INFO(Log.INFO),
    WARNING(Log.WARN),
    ERROR(Log.ERROR),
    SEVERE(Log.ASSERT);

    public final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
