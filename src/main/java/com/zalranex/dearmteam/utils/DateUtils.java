package com.zalranex.dearmteam.utils;

/**
 * 时间工具
 */
public class DateUtils {

    /**
     * 当前 Unix 时间戳（秒）
     */
    public static long getUnixStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
