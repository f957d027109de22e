/*
 * Holds what the test classes share. One ApiServer process starts when StandIn is first loaded,
 * and its port becomes the app's API and FCM addresses through system properties. A counter gives
 * unique phone numbers, and every helper relies on await because replies come back on other
 * threads. register and signIn only press the button, so callers wait with await or alert;
 * signedInAccount and rechargeScreen do the waiting themselves.
 */
package com.brividex.usser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brividex.usser.activities.MainActivity;
import com.brividex.usser.activities.RechargeDetailsActivity;
import com.brividex.usser.activities.RegisterActivity;
import com.brividex.usser.utils.SharePreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Runs stubs/ApiServer.java for the tests, points the app at it, and drives the screens the jobs share. */
public final class StandIn {

    public static final String PIN = "1234";
    /**
     * Static initialisation runs once per JVM, so all test classes use the same server and its
     * in-memory accounts.
     */
    public static final String URL = pointAppAt(launch());
    private static int accounts;

    public static Process launch() {
        try {
            // Runs the source file with this JDK's launcher, relative to the working directory,
            // with port 0 and an opening balance of 1000. Errors go to the test output, and
            // standard output is kept for the port line.
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java", "0", "1000")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Kills the server when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String url(Process server) {
        try {
            // Blocks until the server prints its port; a new reader is built on each call, so call
            // it once per process.
            return "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pointAppAt(Process server) {
        String url = url(server);
        System.setProperty("api.base.url", url);
        System.setProperty("fcm.url", url + "/fcm/send");
        return url;
    }

    /** Runs the main looper, moving its clock, until done holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // idleFor moves Robolectric's clock and runs due tasks, while the real 10 ms pause
            // lets network threads progress; both are needed for a reply to arrive and be
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            LockSupport.parkNanos(10_000_000);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The alert dialog once it shows, its OK not yet pressed. */
    public static Dialog alert() {
        // Requiring okBtn passes over a loading dialog that happens to be the latest one, and
        // isShowing excludes an earlier alert already dismissed.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static String newNumber() {
        // The first call gives "01700000001": "017" plus eight digits, 11 characters in all.
        return String.format("017%08d", ++accounts);
    }

    public static RegisterActivity register(String number, String email) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.nameEt, "Test User");
        type(activity, R.id.emailEt, email);
        type(activity, R.id.numberEt, number);
        type(activity, R.id.pinEt, PIN);
        type(activity, R.id.passwordEt, "secret1");
        activity.findViewById(R.id.registerBtn).performClick();
        return activity;
    }

    public static MainActivity signIn(String number, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(activity, R.id.numberEt, number);
        type(activity, R.id.passwordEt, password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    /** A new account, registered and signed in through the app's own screens. */
    public static void signedInAccount() {
        String number = newNumber();
        register(number, number + "@example.com");
        alert().findViewById(R.id.okBtn).performClick();
        SharePreferenceManager preferences = new SharePreferenceManager(RuntimeEnvironment.getApplication());
        // Compared with the token held before, so the wait ends on this login's token rather than
        // one already stored.
        String before = preferences.getToken();
        signIn(number, "secret1");
        await(() -> !preferences.getToken().equals(before));
    }

    /** RechargeDetailsActivity for Robi once it has read the account's id and balance. */
    public static RechargeDetailsActivity rechargeScreen() {
        RechargeDetailsActivity activity = Robolectric.buildActivity(RechargeDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeDetailsActivity.class).putExtra("recharge", "Robi")).setup().get();
        // userId stays 0 until the user reply has arrived.
        await(() -> (int) ReflectionHelpers.getField(activity, "userId") != 0);
        return activity;
    }

    public static void fill(RechargeDetailsActivity activity, String amount, String pin) {
        type(activity, R.id.numberEt, "01812345678");
        type(activity, R.id.amountEt, amount);
        type(activity, R.id.pinEt, pin);
        activity.findViewById(R.id.submitBtn).performClick();
    }
}
