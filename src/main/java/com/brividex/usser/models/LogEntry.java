/*
 * Holds one log row of IP address, country and ISP, the same three values that
 * Network.IpInfoListener.onSuccess delivers. The fields are not final, but no method changes them.
 */
package com.brividex.usser.models;

public class LogEntry {
    private String ipAddress;
    private String country;
    private String isp;

    public LogEntry(String ipAddress, String country, String isp) {
        this.ipAddress = ipAddress;
        this.country = country;
        this.isp = isp;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getIsp() {
        return isp;
    }
}
