/*
 * Sends a push notification to one device by POSTing a JSON message with Volley to
 * Constants.NOTIFICATION_URL. The body holds the target token under "to" and a notification object
 * with title and body, and the Authorization header carries Constants.SERVER_KEY. Each call builds
 * its own request queue and stops it once the request finishes. The outcome is only logged, so
 * callers get no result back.
 */
package com.brividex.usser.notification;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brividex.usser.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendingNotification {
    public static void sendNotification(Context context, String deviceToken, String title, String message) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        try {
            // JSON body for FCM request
            JSONObject jsonBody = new JSONObject();
            // With a null deviceToken, JSONObject.put drops the "to" key altogether.
            jsonBody.put("to", deviceToken);

            JSONObject notificationObj = new JSONObject();
            notificationObj.put("title", title);
            notificationObj.put("body", message);

            jsonBody.put("notification", notificationObj);

            // Send POST request to FCM
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Constants.NOTIFICATION_URL,
                    jsonBody,
                    response -> {
                        // Handle success
                        Log.d("FCM", "Response: " + response);
                    },
                    error -> {
                        // Handle error
                        Log.e("FCM", "Error: " + error.getMessage(), error);
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-type", "application/json");
                    headers.put("Authorization", "key=" + Constants.SERVER_KEY);
                    return headers;
                }
            };

            // This listener runs after success and failure alike, so the one-off queue's worker
            // threads end after each call instead of lingering.
            requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
            requestQueue.add(request);
        } catch (JSONException e) {
            // Only building the JSON can throw here; network failures arrive later through the
            // error listener.
            Log.e("FCM", "JSONException: " + e.getMessage(), e);
        }
    }
}
