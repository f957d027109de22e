/*
 * Shows a single summary amount and date for one report period. The period is chosen by the
 * "reports" intent extra: "daily", "thisMonth", "lastMonth" or "total". Each value selects a
 * header text and a matching endpoint, which is fetched with a bearer token; the amount is shown
 * with " BDT" appended. Any other value sets no header and sends no request.
 */
package com.brividex.usser.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brividex.usser.R;
import com.brividex.usser.dialog.CustomLoading;
import com.brividex.usser.utils.Base;
import com.brividex.usser.utils.SharePreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class ReportsActivity extends AppCompatActivity {

    private TextView totalAmount,dateTv,changeDailyTv;
    private TableRow dateRow;

    private ImageView backBtn;

    private CustomLoading loading;
    private SharePreferenceManager preferencesManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // The extra is read here, but initView() must run before the loading dialog is used,
        // because that is where the dialog is created.
        String report=getIntent().getStringExtra("reports");
        initView();
        loading.setMessage("Loading...");
        loading.show();
        // Each branch sets the header text and then starts the request, so the header appears
        // while the data is still loading.
        if(report.equals("daily")){
            changeDailyTv.setText("Daily Report");
            getReports("/api/daily-report");

        }else if(report.equals("thisMonth")){
            changeDailyTv.setText("This Month");
            getReports("/api/this-month-report");
        }else if(report.equals("lastMonth")){
            changeDailyTv.setText("Last Month");
            getReports("/api/last-month-report");
        }else if(report.equals("total")){
            changeDailyTv.setText("Total amount");
            getReports("/api/total-report");
        }
    }

    private void getReports(String endpoint) {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Base.baseUrl() + endpoint, null, response -> {
            try {
                // The loading dialog closes one second after the response arrives, whether
                // "success" is true or false.
                new Handler().postDelayed(() -> loading.dismiss(),1000);
                // When "success" is false, the amount and date views keep whatever text the layout
                // gives them.
                if (response.getBoolean("success")) {
                    JSONObject dataObject = response.getJSONObject("data");
                    String amount= dataObject.getString("amount");
                    String date= dataObject.getString("date");
                    // For example, an amount of "1500" is shown as "1500 BDT". The date string is
                    // shown exactly as received.
                    totalAmount.setText(amount+" BDT");
                    dateTv.setText(date);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                loading.dismiss();
            }
        }, error -> {
            loading.dismiss();
            Log.e("Volley Error", "Error: " + error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + preferencesManager.getToken());
                return header;
            }
        };

        // A fresh queue serves this one request and is stopped as soon as the request finishes.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    private void initView() {
        totalAmount = findViewById(R.id.totalAmountTv);
        dateTv = findViewById(R.id.date_tv);
        changeDailyTv = findViewById(R.id.changeDailyTv);
        dateRow = findViewById(R.id.dateRow);
        backBtn = findViewById(R.id.backBtn);
        loading=new CustomLoading(this);
        preferencesManager=new SharePreferenceManager(this);
        backBtn.setOnClickListener(v -> onBackPressed());
    }
}
