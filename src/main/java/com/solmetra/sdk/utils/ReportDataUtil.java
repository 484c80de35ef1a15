/*
 * Turns event numbers into a list in argument order and forwards them in one LogReportUtils call.
 * With no arguments, convertList gives an empty list.
 */
package com.solmetra.sdk.utils;

import com.solmetra.logreport.LogReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点上报：事件编号交给 LogReportUtils 的自定义事件上报
 */
public class ReportDataUtil {

    public static void reportData(List<Integer> events) {
        LogReportUtils.getDefault().onEventReport(events);
    }

    public static List<Integer> convertList(int... events) {
        List<Integer> list = new ArrayList<Integer>();
        for (int event : events) {
            list.add(event);
        }
        return list;
    }
}
