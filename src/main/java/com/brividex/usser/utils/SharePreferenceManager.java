/*
 * Wraps one private SharedPreferences file that holds session tokens, a hashed PIN with its salt,
 * and two dialog flags. A single Editor is created up front and reused by every setter, and each
 * setter ends with apply(), so changes are visible at once and written to disk in the background.
 * Getters use different defaults: "" for token; null for user_token, admin_token and pin; false
 * for show_pin; and true for showNoticeDialog.
 */
package com.brividex.usser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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

    // The PIN is kept as a salted PBKDF2 hash: compare getPin() with hashPin(entered)
    public void setPin(String pin){
        // Every setPin call makes a new random salt, so setting the same PIN twice stores two
        // different hashes. The salt is saved beside the hash so that hashPin(String) can reuse
        // it.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        editor.putString("pin_salt", saltText);
        editor.putString("pin", hashPin(pin, saltText));
        editor.apply();
    }
    public String getPin() {
        return sharedPreferences.getString("pin", null);
    }

    public String hashPin(String pin) {
        // Uses the stored salt, so the result equals getPin() only for the PIN last passed to
        // setPin.
        return hashPin(pin, sharedPreferences.getString("pin_salt", ""));
    }

    private static String hashPin(String pin, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            // 10000 PBKDF2 rounds produce a 32-byte key, printed as unsigned hex. Leading zeros
            // drop out, so a key starting 0x0a gives text starting with "a" and shorter than 64
            // characters. This is harmless because both sides of the comparison come from this
            // same method.
            return new BigInteger(1, SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded()).toString(16);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // No salt yet: a PIN kept before hashing matches nothing until the next sign-in
            return "";
        }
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
        // Removes every key, including the PIN, its salt and all tokens. Afterwards getDialog()
        // reads true again.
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
