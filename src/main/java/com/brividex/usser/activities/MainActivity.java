/*
 * Runs the sign-in screen and the start menu. login() checks the trimmed number and password on
 * the device, then posts them as JSON through a Volley queue made for that one request. A good
 * reply hands the token and pin to SharePreferenceManager and shows a toast; any other outcome
 * goes to showFailure. The loading and alert dialogs are made once in onCreate and reused by every
 * attempt, while the other buttons only start screens.
 */
package com.brividex.usser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.brividex.usser.R;
import com.brividex.usser.dialog.CustomAlertDialog;
import com.brividex.usser.dialog.CustomLoading;
import com.brividex.usser.utils.Base;
import com.brividex.usser.utils.Constants;
import com.brividex.usser.utils.Helper;
import com.brividex.usser.utils.SharePreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private TextInputEditText numberEt, passwordEt;
    private CustomAlertDialog dialog;
    private CustomLoading loading;
    private SharePreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        numberEt = findViewById(R.id.numberEt);
        passwordEt = findViewById(R.id.passwordEt);
        dialog = new CustomAlertDialog(this);
        loading = new CustomLoading(this);
        preferenceManager = new SharePreferenceManager(this);

        findViewById(R.id.loginBtn).setOnClickListener(v -> login());
        findViewById(R.id.registerBtn).setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        findViewById(R.id.historyBtn).setOnClickListener(v -> startActivity(new Intent(this, RechargeHistoryActivity.class)));
        openWithTag(R.id.operators, RechargeDetailsActivity.class, "recharge");
        openWithTag(R.id.reports, ReportsActivity.class, "reports");
    }

    // Each button of the group opens the screen with its tag as the extra
    private void openWithTag(int groupId, Class<?> screen, String extra) {
        ViewGroup group = findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children of the group get a listener, and the tag is read at click time,
            // so every child needs a tag or toString fails on null.
            group.getChildAt(i).setOnClickListener(v ->
                    startActivity(new Intent(this, screen).putExtra(extra, v.getTag().toString())));
        }
    }

    private void login() {
        String number = numberEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();

        // Only the character count is checked: after trimming, exactly 11 characters go on, while
        // 10 or 12 stop here with the error on the field, before any dialog or request.
        if (number.length() != 11) {
            numberEt.setError("Number must be 11 digits");
            numberEt.setFocusable(true);
            return;
        }
        if (password.length() < 6) {
            passwordEt.setError("Password minimum 6 characters");
            passwordEt.setFocusable(true);
            return;
        }
        Helper.hideKeyboard(this);
        loading.setMessage(getString(R.string.loading));
        loading.show();

        JSONObject object = new JSONObject();
        try {
            object.put("number", number);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley runs both callbacks on the main thread, so they can touch views; each dismisses
        // the loading dialog first so it never stays up after a reply or an error.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Base.baseUrl() + Constants.LOGIN, object, response -> {
            loading.dismiss();
            String message = response.optString("message");
            // optBoolean gives false when success is missing, so such a reply is treated as a
            // refusal, and optString then gives an empty message.
            if (response.optBoolean("success")) {
                preferenceManager.storeToken(response.optString("token"));
                preferenceManager.setPin(response.optString("pin"));
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else {
                showFailure(message);
            }
        }, error -> {
            loading.dismiss();
            // Network failures and non-2xx replies land here and show the VolleyError's own text,
            // not a server message.
            showFailure(error.toString());
        });
        // A new queue is made per attempt, and the finished listener stops it once this request is
        // done so its threads do not outlive the call.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    private void showFailure(String message) {
        dialog.setData(R.drawable.error, "Failed", message);
        dialog.show();
        dialog.setOk();
    }
}
