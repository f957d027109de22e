package com.brividex.usser.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceManager {
    private static final String PREFS_NAME = "TrustWalletBDPrefs";
    private final SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharePreferenceManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    //Store Token
    public void storeToken(String token) {
        editor.putString("token", token);
        editor.apply();
    }

    public String getToken() {
        return sharedPreferences.getString("token", "");
    }

    public void setPin(String pin){
        editor.putString("pin", pin);
        editor.apply();
    }
    public String getPin() {
        return sharedPreferences.getString("pin", null);
    }

    // Save the user token
    public void saveUserToken(String token) {
        editor.putString("user_token", token);
        editor.apply();
    }

    // Get the user token
    public String getUserToken() {
        return sharedPreferences.getString("user_token", null);
    }
    
    // Save the admin token
    public void saveAdminToken(String token) {
        editor.putString("admin_token", token);
        editor.apply();
    }

    // Get the admin token
    public String getAdminToken() {
        return sharedPreferences.getString("admin_token", null);
    }

    // Clear all data
    public void clearData() {
        editor.clear();
        editor.apply();
    }

    //PIN Dialog
    public void setPinDialog(Boolean value){
        editor.putBoolean("show_pin", value);
        editor.apply();
    }
    
    public boolean isPinDialog(){
        return sharedPreferences.getBoolean("show_pin", false);
    }
    
    // Set the dialog status
    public void setDialog(boolean value){
        editor.putBoolean("showNoticeDialog", value);
        editor.apply();
    }
    
    // Get the dialog status
    public boolean getDialog(){
        return sharedPreferences.getBoolean("showNoticeDialog", true);
    }
}
