/*
 * Runs the mobile recharge screen. The operator name comes from the "recharge" intent extra, the
 * user picks one of four recharge types, and the form takes a number, an amount and a 4-character
 * pin. On submit the input is checked, then the pin, then the balance, and only then is the
 * recharge sent. The userId and balance used by those checks are filled asynchronously by data()
 * from /api/user. That call runs once at start and again after every successful recharge, so the
 * balance check uses the latest server value.
 */
package com.brividex.usser.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.brividex.usser.R;
import com.brividex.usser.dialog.CustomAlertDialog;
import com.brividex.usser.dialog.CustomLoading;
import com.brividex.usser.utils.Base;
import com.brividex.usser.utils.Helper;
import com.brividex.usser.utils.SharePreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class RechargeDetailsActivity extends AppCompatActivity {


    private ImageView backBtn;
    private TextView typeTv;
    /**
     * These four buttons are kept mutually exclusive by hand in selectType(): each click listener
     * unchecks the other three.
     */
    private RadioButton prepaidBtn, postpaidBtn, skittoBtn, packageBtn;
    private TextInputEditText numberEt, amountEt, pinEt;
    private Button submitBtn;
    private SharePreferenceManager preferenceManager;
    private CustomLoading loading;
    private CustomAlertDialog dialog;
    /**
     * Both userId and balance stay at 0 until the first /api/user response arrives. Before then,
     * any amount fails the balance check.
     */
    private int userId;
    /**
     * rechargeType stays null until a type button is clicked, which is what the submit handler's
     * first check relies on. operator is the raw "recharge" intent extra and is sent as
     * "r_method".
     */
    private String rechargeType, operator;

    private double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);

        initViews();
        // This runs after initViews() because the request headers read the token from
        // preferenceManager, which initViews() creates.
        data();

    }

    private void initViews() {
        operator = getIntent().getStringExtra("recharge");
        typeTv = findViewById(R.id.typeTv);
        prepaidBtn = findViewById(R.id.prepaidBtn);
        postpaidBtn = findViewById(R.id.postpaidBtn);
        skittoBtn = findViewById(R.id.skittoBtn);
        packageBtn = findViewById(R.id.packageBtn);
        numberEt = findViewById(R.id.numberEt);
        amountEt = findViewById(R.id.amountEt);
        pinEt = findViewById(R.id.pinEt);
        submitBtn = findViewById(R.id.submitBtn);
        backBtn = findViewById(R.id.backBtn);

        preferenceManager = new SharePreferenceManager(this);
        loading = new CustomLoading(this);
        dialog = new CustomAlertDialog(this);


        typeTv.setText(operator);
        selectType();
        clickViews();
    }

    private void clickViews() {
        backBtn.setOnClickListener(v -> onBackPressed());
        submitBtn.setOnClickListener(v -> {

            String number = numberEt.getText().toString().trim();
            String amount = amountEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();

            // The checks run in order (type, number, amount, pin), and the first one that fails
            // flags its field and returns, so at most one error shows per tap.
            if (rechargeType == null) {
                showMessage("Must select Transaction Type...");
                return;
            }
            if (number.isEmpty()) {
                numberEt.setError("Number is required");
                numberEt.requestFocus();
                return;
            }
            // The empty test comes first so that parseInt is never called on "". For example, "15"
            // is rejected and "20" passes.
            if (amount.isEmpty() || Integer.parseInt(amount) < 20) {
                amountEt.setError("Minimum amount 20");
                amountEt.requestFocus();
                return;
            }
            // Only the trimmed length is checked here. For example, "12345" or "12" is rejected
            // before any pin comparison.
            if (pin.length() != 4) {
                pinEt.setError("Pin must be 4 digits");
                pinEt.requestFocus();
                return;
            }



            // The entered pin is passed through hashPin() and compared, ignoring case, with the
            // value from getPin(). A mismatch leaves the form filled so the user can retry.
            if (preferenceManager.getPin().equalsIgnoreCase(preferenceManager.hashPin(pin))) {
                Helper.hideKeyboard(this);
                // For example, with a balance of 150.0, an amount of "100" proceeds and "200"
                // opens the Insufficient Balance dialog.
                if (balance >= Double.parseDouble(amount)) {
                    loading.setMessage(getString(R.string.loading));
                    // This loading dialog is dismissed by both the success and the error callback
                    // of proceed_recharge().
                    loading.show();
                    proceed_recharge(userId, number, amount, rechargeType, operator);
                } else {
                    dialog.setData(R.drawable.error, "Balance Info", "Insufficient Balance");
                    dialog.show();
                    dialog.setOk();
                }
            } else {
                pinEt.setError("You have entered the wrong Pin.");
                showMessage("You have entered the wrong Pin.");
            }
        });
    }

    /**
     * Posts the recharge as JSON to /api/recharge with a bearer token and shows the server's
     * message in a dialog. The amount is sent as the entered string, not a number.
     */
    private void proceed_recharge(int id,
                                  String number,
                                  String amount,
                                  String type,
                                  String operator) {

        JSONObject object = new JSONObject();
        try {
            object.put("userID", id);
            object.put("number", number);
            object.put("amount", amount);
            object.put("type", type);
            object.put("r_method", operator);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new queue is built for this single request and stopped by the finished listener once
        // the request completes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Base.baseUrl() + "/api/recharge", object, response -> {

            loading.dismiss();
            try {
                boolean success = response.getBoolean("success");
                String message = response.getString("message");

                if (success) {
                    dialog.setData(R.drawable.check, "Success", message);
                    dialog.show();
                    dialog.setOk();

                    // On success, the type buttons and text fields are cleared so the same
                    // recharge is not resubmitted by accident.
                    prepaidBtn.setChecked(false);
                    postpaidBtn.setChecked(false);
                    skittoBtn.setChecked(false);
                    packageBtn.setChecked(false);
                    numberEt.setText("");
                    amountEt.setText("");
                    pinEt.setText("");
                    // This re-fetches the user so that balance reflects the server's balance after
                    // the debit.
                    data();



                } else {
                    dialog.setData(R.drawable.error, "Failed", message);
                    dialog.show();
                    dialog.setOk();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("ACMEDEV_Mbakning", "Response: " + response.toString());

        }, error -> {
            loading.dismiss();
            // The dialog shows Volley's error text directly, since no response body is parsed on
            // this path.
            dialog.setData(R.drawable.error, "Error", error.toString());
            dialog.show();
            dialog.setOk();
            Log.i("ACMEDEV_Mbakning", "Error: " + error.toString());


        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + preferenceManager.getToken());
                return header;
            }
        };
        // Stopping the queue after its only request lets its dispatcher threads end instead of
        // staying alive for the life of the activity.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Each listener acts only when its button ends up checked. It then unchecks the other three,
     * stores that button's trimmed label as rechargeType, and toasts the label.
     */
    private void selectType() {
        prepaidBtn.setOnClickListener(v -> {
            if (prepaidBtn.isChecked()) {
                postpaidBtn.setChecked(false);
                skittoBtn.setChecked(false);
                packageBtn.setChecked(false);
                rechargeType = prepaidBtn.getText().toString().trim();
                showMessage(rechargeType);
            }
        });
        postpaidBtn.setOnClickListener(v -> {
            if (postpaidBtn.isChecked()) {
                prepaidBtn.setChecked(false);
                skittoBtn.setChecked(false);
                packageBtn.setChecked(false);
                rechargeType = postpaidBtn.getText().toString().trim();
                showMessage(rechargeType);
            }
        });
        skittoBtn.setOnClickListener(v -> {
            if (skittoBtn.isChecked()) {
                postpaidBtn.setChecked(false);
                prepaidBtn.setChecked(false);
                packageBtn.setChecked(false);
                rechargeType = skittoBtn.getText().toString().trim();
                showMessage(rechargeType);
            }
        });
        packageBtn.setOnClickListener(v -> {
            if (packageBtn.isChecked()) {
                postpaidBtn.setChecked(false);
                skittoBtn.setChecked(false);
                prepaidBtn.setChecked(false);
                rechargeType = packageBtn.getText().toString().trim();
                showMessage(rechargeType);
            }
        });
    }

    private void showMessage(String type) {
        Toast.makeText(this, type, Toast.LENGTH_SHORT).show();
    }


    /**
     * Loads the current user from /api/user and updates userId and balance only when "success" is
     * true. On any failure the previous values stay in place.
     */
    private void data() {

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Base.baseUrl() + "/api/user", null, response -> {
            // On the first call from onCreate no loading dialog is showing, so this dismiss has
            // nothing to close.
            loading.dismiss();
            try {
                if (response.getBoolean("success")) {
                    JSONObject dataObj = response.getJSONObject("data");
                    userId = dataObj.getInt("id");
                    balance = dataObj.getDouble("balance");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loading.dismiss();
            }
        }, error -> {
            loading.dismiss();
            Log.e("error", String.valueOf(error));
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + preferenceManager.getToken());
                return header;
            }
        };
        // Caching is disabled and the cache is cleared so the balance is always fetched fresh,
        // never served from an earlier response.
        request.setShouldCache(false);
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
        queue.getCache().clear();


    }

}
