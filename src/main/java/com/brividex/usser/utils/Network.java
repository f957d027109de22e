/*
 * Gets network identity details. getLocalIpAddress scans the device's own interfaces for a private
 * LAN address. fetchIpInfo asks an IP lookup service, at ipapi.url or its default, for the public
 * IP, country and ISP, and reports them through an IpInfoListener. Each Network owns one Volley
 * queue built from its context, and listener callbacks arrive later on the main thread.
 */
package com.brividex.usser.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

import org.json.JSONObject;

public class Network {

    private static final String API_URL = System.getProperty("ipapi.url", "http://ip-api.com/json/");

    private RequestQueue requestQueue;
    private Context context;

    public Network(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * For each fetchIpInfo call, one of these methods runs, and only when a listener was passed.
     */
    public interface IpInfoListener {
        void onSuccess(String ipAddress, String country, String isp);
        void onError(String errorMessage);
    }

    // Returns the first site-local address of this device
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                for (InetAddress address : Collections.list(addresses)) {
                    // isSiteLocalAddress matches private IPv4 ranges such as 10.x, 172.16 to
                    // 172.31 and 192.168.x. The first match in interface order wins, and null
                    // means no match was found or listing the interfaces failed.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress() && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void fetchIpInfo(IpInfoListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns "" for a missing key, so a partial reply still reaches
                        // onSuccess, with empty fields instead of an error. "query" holds the
                        // looked-up IP.
                        String ipAddress = response.optString("query");
                        String country = response.optString("country");
                        String isp = response.optString("isp");

                        if (listener != null) {
                            listener.onSuccess(ipAddress, country, isp);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("NetworkUtils", "Error fetching data: " + error.getMessage());
                        if (listener != null) {
                            // A VolleyError may carry no message, in which case onError receives
                            // null.
                            listener.onError(error.getMessage());
                        }
                    }
                });

        requestQueue.add(request);
    }
}
