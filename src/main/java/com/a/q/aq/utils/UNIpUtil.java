package com.a.q.aq.utils;

import java.util.ArrayList;

/**
 * Game server IPs handed in by the game for the network check.
 */
public class UNIpUtil {
    private static ArrayList<String> ipList;

    public static void setIpList(ArrayList<String> list) {
        ipList = list;
    }

    public static ArrayList<String> getIpList() {
        return ipList;
    }
}
