/*
 * Registers a new account. The form fields are checked locally in a fixed order, and only when all
 * pass is a JSON body posted to /api/register, together with a device label and a fixed country.
 * On success the entered pin is handed to SharePreferenceManager.setPin() and a dialog closes the
 * flow through exitOk(). A 422 response is read as per-field validation errors and shown as a
 * toast, with the email and number fields flagged inline. Any other failure shows a generic toast.
 */
package com.brividex.usser.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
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
import com.brividex.usser.utils.Helper;
import com.brividex.usser.utils.SharePreferenceManager;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    private Button registerBtn;
    private TextInputEditText nameEt, emailEt, numberEt, pinEt, passwordEt;
    private CustomAlertDialog dialog;
    private CustomLoading loading;
    private SharePreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
    }

    private void initView() {
        registerBtn = findViewById(R.id.registerBtn);
        nameEt = findViewById(R.id.nameEt);
        emailEt = findViewById(R.id.emailEt);
        numberEt = findViewById(R.id.numberEt);
        pinEt = findViewById(R.id.pinEt);
        passwordEt = findViewById(R.id.passwordEt);
        dialog = new CustomAlertDialog(this);
        loading = new CustomLoading(this);
        preferenceManager = new SharePreferenceManager(this);
        clickView();
    }

    private void clickView() {
        registerBtn.setOnClickListener(v -> {

            String name = nameEt.getText().toString().trim();
            String email = emailEt.getText().toString().trim();
            String number = numberEt.getText().toString().trim();
            String pin = pinEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();

            // The else-if chain flags only the first invalid field per tap. For example, a blank
            // name hides all later errors.
            if (name.isEmpty()) {
                nameEt.setError("Enter Full Name");
                nameEt.setFocusable(true);
            } else if (email.isEmpty()) {
                emailEt.setError("Enter Valid Email");
                emailEt.setFocusable(true);
            } else if (number.length() != 11) {
                numberEt.setError("Number must be 11 digits");
                numberEt.setFocusable(true);
            } else if (pin.length() != 4) {
                pinEt.setError("Pin must be 4 digits");
                pinEt.setFocusable(true);
            } else if (password.length() < 6) {
                passwordEt.setError("Pin minimum 6 digits");
                passwordEt.setFocusable(true);
            } else {
                Helper.hideKeyboard(this);
                // The loading dialog is dismissed in the response callbacks, except when reading
                // "success" itself throws.
                loading.setMessage("Wait");
                loading.show();
                proceedToRegister(name, email, number, pin, password);
            }
        });
    }

    private void proceedToRegister(String name,
                                   String email,
                                   String number,
                                   String pin,
                                   String password) {
        JSONObject object = new JSONObject();
        try {
            // The device label is the manufacturer and model from android.os.Build, joined by one
            // space.
            String deviceModel = android.os.Build.MODEL;
            String deviceManufacturer = android.os.Build.MANUFACTURER;
            String deviceBrand= deviceManufacturer+" "+deviceModel;
            object.put("name", name);
            object.put("email", email);
            // The country is fixed here rather than taken from any form field.
            object.put("country", "Bangladesh");
            object.put("device", deviceBrand);
            object.put("number", number);
            object.put("pin", pin);
            object.put("password", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(this);


        // This request has no custom headers, unlike the screens that send a bearer token.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Base.baseUrl() + "/api/register", object, response -> {

            try {
                boolean success = response.getBoolean("success");
                // optString supplies a default, so a reply without "message" still produces dialog
                // text. A missing "success" throws instead.
                String message = response.optString("message", "No message provided");

                if (success) {
                    loading.dismiss();
                    // The pin is stored locally only after the server accepts the registration, so
                    // a failed attempt leaves any earlier stored pin untouched.
                    preferenceManager.setPin(pin);
                    dialog.setData(R.drawable.check, "Success", message);
                    dialog.show();
                    dialog.exitOk();
                } else {
                    loading.dismiss();
                    Log.e("Registration", "Failed: " + message);
                    dialog.setData(R.drawable.error, "Failed", message);
                    dialog.show();
                    dialog.setOk();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            loading.dismiss();


            // networkResponse is null when no HTTP response arrived at all, for example on a
            // timeout or when there is no connection.
            if (error.networkResponse != null) {
                int statusCode = error.networkResponse.statusCode;
                // The raw error body is decoded as UTF-8 so it can be parsed as JSON below.
                String responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);

                // A 422 body is expected to look like
                // {"success":false,"errors":{"email":["msg"]}}. That example gives the toast line
                // "email: msg" and sets "msg" as the email field's error.
                if (statusCode == 422) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (!jsonObject.getBoolean("success")) {
                            JSONObject errorsObject = jsonObject.getJSONObject("errors");
                            StringBuilder errorMessage = new StringBuilder();
                            Iterator<String> keys = errorsObject.keys();

                            // Every key and every message is added to the toast, one line each.
                            // For example, two messages under "number" produce two "number: ..."
                            // lines.
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONArray errorArray = errorsObject.getJSONArray(key);

                                for (int i = 0; i < errorArray.length(); i++) {
                                    String message = errorArray.getString(i);
                                    errorMessage.append(key).append(": ").append(message).append("\n");

                                    // Only "email" and "number" get inline errors. If a key has
                                    // several messages, each call overwrites the last, so the
                                    // field shows the final one.
                                    if (key.equals("email")) {
                                        emailEt.setError(message);
                                    } else if (key.equals("number")) {
                                        numberEt.setError(message);
                                    }
                                }
                            }

                            Toast.makeText(this, "Validation errors:\n" + errorMessage.toString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Log.e("RegistrationError", e.getMessage());
                        Toast.makeText(this, "Unexpected error occurred.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any status other than 422 is only logged with its code, and the user sees a
                    // generic toast.
                    Log.e("RegistrationError", "Unexpected error: " + statusCode);
                    Toast.makeText(this, "Unexpected error occurred.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Handle cases where there is no network response (e.g., network error)
                error.printStackTrace();
                Toast.makeText(this, "Network error occurred.", Toast.LENGTH_SHORT).show();
            }
        });

        // The queue is stopped after its single request finishes so its threads do not outlive the
        // request.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(jsonObjectRequest);
    }
}
