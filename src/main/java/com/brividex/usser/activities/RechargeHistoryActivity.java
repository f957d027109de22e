/*
 * Shows the user's recharge history in a list. A loading dialog appears at once, and about 700 ms
 * later the activity GETs /api/recharge-history with a bearer token. It parses each entry into a
 * Recharge and puts them in list. That list is the same instance held by RechargeHistoryAdapter,
 * so it is cleared and refilled in place before notifyDataSetChanged(). The RecyclerView and the
 * noData image are toggled so only one of them is visible.
 */
package com.brividex.usser.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brividex.usser.R;
import com.brividex.usser.adpters.RechargeHistoryAdapter;
import com.brividex.usser.dialog.CustomLoading;
import com.brividex.usser.models.Recharge;
import com.brividex.usser.utils.Base;
import com.brividex.usser.utils.SharePreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class RechargeHistoryActivity extends AppCompatActivity {

    /**
     * noData is the image shown in place of the list when the server returns no entries or reports
     * failure.
     */
    private ImageView backBtn,noData;
    private RechargeHistoryAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * This list is shared with the adapter. Replacing it with a new instance would leave the
     * adapter showing the old one.
     */
    private ArrayList<Recharge> list;
    private SharePreferenceManager preferencesManager;
    private CustomLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);

        initView();
    }

    private void initView() {
        recyclerView= findViewById(R.id.rechargeHistory);
        noData= findViewById(R.id.noItem);
        loading=new CustomLoading(this);
        preferencesManager=new SharePreferenceManager(this);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(v -> onBackPressed());
        setRecycler();
    }

    private void setRecycler() {
        // The list is created before the adapter, and the delayed fetch runs only after this
        // method returns. By then the adapter is already attached.
        list=new ArrayList<>();
        loading.setMessage(getString(R.string.loading));
        loading.show();
        new Handler().postDelayed(this::fetchData,700);
        adapter=new RechargeHistoryAdapter(this,list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Together with the Collections.reverse() in fetchData(), this reversed layout makes the
        // two reversals cancel out. The server's first entry is drawn at the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(13);
        recyclerView.setAdapter(adapter);
    }

    private void fetchData() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,Base.baseUrl()+"/api/recharge-history",null, response -> {
            try {
                Log.e("ACMEDEV_History", "Response: " + response.toString());
                if (response.getBoolean("success")) {
                    // If "data" is missing, the list and both views are left as they were, and
                    // only the loading dialog is dismissed below.
                    if(response.has("data")){
                        boolean hasItems=false;
                        // The list is cleared first so a repeated fetch replaces entries rather
                        // than appending duplicates.
                        list.clear();
                        loading.dismiss();
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // hasItems becomes true only when the loop runs at least once, that
                            // is, when the array length is above zero.
                            hasItems=true;
                            JSONObject object = array.getJSONObject(i);
                            Recharge rs = new Recharge();
                            // A missing field makes getInt or getString throw. Control jumps to
                            // the catch block, and the entries already added stay in the list
                            // without a refresh.
                            rs.setId(object.getInt("id"));
                            rs.setAmount(object.getString("amount"));
                            rs.setOperator(object.getString("operator"));
                            rs.setNumber(object.getString("number"));
                            rs.setCreated_at(object.getString("created_at"));
                            rs.setStatus(object.getString("status"));
                            rs.setType(object.getString("type"));
                            // The server field is "remark", while the model setter is setRemarks.
                            rs.setRemarks(object.getString("remark"));
                            list.add(rs);
                        }
                        if(hasItems){
                            recyclerView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                            loading.dismiss();
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            loading.dismiss();
                        }
                        Collections.reverse(list);
                        runOnUiThread(() -> adapter.notifyDataSetChanged());


                    }


                }else {
                    recyclerView.setVisibility(View.GONE);
                    noData.setVisibility(View.VISIBLE);
                }
                // This dismiss covers every path that does not throw, including a missing "data"
                // key and a false "success".
                loading.dismiss();

            } catch (JSONException e) {
                loading.dismiss();
                e.printStackTrace();
            }
        }, error -> {
            // On a network or HTTP error, only the loading dialog is closed. The list and the
            // noData image keep their previous visibility.
            loading.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + preferencesManager.getToken());
                return header;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(jsonObjectRequest);

    }
}
