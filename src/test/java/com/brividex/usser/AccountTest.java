/*
 * Drives registration, sign-in and the start menu through the real activities against the
 * ApiServer that StandIn starts once per JVM. That server keeps its accounts for the whole run, so
 * every test registers a fresh number from newNumber instead of reusing one. One test swaps the
 * base address for its own small HttpServer and puts it back in finally, so later tests still
 * reach the shared server.
 */
package com.brividex.usser;

import static com.brividex.usser.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brividex.usser.activities.MainActivity;
import com.brividex.usser.activities.RegisterActivity;
import com.brividex.usser.utils.SharePreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Reads the same application preferences the activities write to.
     */
    private final SharePreferenceManager preferences = new SharePreferenceManager(RuntimeEnvironment.getApplication());

    @Test
    public void registersThenSignsInAndAWrongPasswordShowsTheServersMessage() {
        String number = newNumber();
        RegisterActivity register = register(number, number + "@example.com");
        Dialog dialog = alert();
        assertEquals("Registration successful", text(dialog, R.id.messageTv));
        dialog.findViewById(R.id.okBtn).performClick();
        // OK on the success dialog also finishes the register screen.
        assertTrue(register.isFinishing());

        signIn(number, "secret1");
        // The reply arrives on Volley's threads and is posted to the main looper, so await must
        // run the looper until the token is stored.
        await(() -> !preferences.getToken().isEmpty());
        assertEquals(preferences.hashPin(PIN), preferences.getPin());
        // No stored value may hold the raw PIN; only its hash is kept.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("TrustWalletBDPrefs", 0).getAll().containsValue(PIN));

        signIn(number, "wrong-password");
        // The server answers 200 with success false, so the message reaches the alert through the
        // success callback, not the error one.
        assertEquals("Invalid number or password", text(alert(), R.id.messageTv));
    }

    @Test
    public void aRegistrationTheServerRefusesShowsItsMessage() throws IOException {
        // api.base.url is JVM-wide, so the shared server's address is saved here and restored in
        // finally.
        String standIn = StandIn.URL;
        // Port 0 asks the system for a free port, and backlog 0 takes its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/register", exchange -> {
            byte[] body = "{\"success\":false,\"message\":\"Registration is closed\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            RegisterActivity register = register(newNumber(), "closed@example.com");
            assertEquals("Registration is closed", text(alert(), R.id.messageTv));
            // The loading dialog, read by reflection, must be dismissed after a refusal as well.
            assertFalse(((Dialog) ReflectionHelpers.getField(register, "loading")).isShowing());
        } finally {
            System.setProperty("api.base.url", standIn);
            server.stop(0);
        }
    }

    @Test
    public void aTakenNumberComesBackOnItsFieldAndAShortNumberIsNeverSent() {
        String number = newNumber();
        register(number, number + "@example.com");
        alert().findViewById(R.id.okBtn).performClick();

        // Same number with a new email, so only the number error comes back, with status 422.
        RegisterActivity again = register(number, "other-" + number + "@example.com");
        TextView numberEt = again.findViewById(R.id.numberEt);
        await(() -> numberEt.getError() != null);
        assertEquals("The number has already been taken.", numberEt.getError().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Validation errors:"));

        // After the reset, a null latest dialog proves that neither the loading dialog nor an
        // alert appeared.
        ShadowDialog.reset();
        // "0171234" has 7 characters, so the screen stops before sending.
        RegisterActivity tooShort = register("0171234", "short@example.com");
        assertEquals("Number must be 11 digits", ((TextView) tooShort.findViewById(R.id.numberEt)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theStartOpensEveryScreenWithItsExtra() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Order matters: the two plain buttons come first, then each group's children in layout
        // order, matching the expected list.
        List<View> buttons = new ArrayList<>(List.of(main.findViewById(R.id.registerBtn), main.findViewById(R.id.historyBtn)));
        for (int group : new int[]{R.id.operators, R.id.reports}) {
            ViewGroup children = main.findViewById(group);
            for (int i = 0; i < children.getChildCount(); i++) {
                buttons.add(children.getChildAt(i));
            }
        }
        List<String> opened = new ArrayList<>();
        for (View button : buttons) {
            button.performClick();
            // Taking the next started intent also removes it, so each click is read once.
            Intent intent = shadowOf(main).getNextStartedActivity();
            String extra = intent.hasExtra("recharge") ? " " + intent.getStringExtra("recharge")
                    : intent.hasExtra("reports") ? " " + intent.getStringExtra("reports") : "";
            opened.add(intent.getComponent().getShortClassName().replace(".activities.", "") + extra);
            // Each screen is then started with that intent, to show it copes with its extra.
            assertNotNull(Robolectric.buildActivity(screenClass(intent), intent).setup().get());
        }
        assertEquals(List.of("RegisterActivity", "RechargeHistoryActivity", "RechargeDetailsActivity Grameenphone",
                "RechargeDetailsActivity Robi", "RechargeDetailsActivity Airtel", "RechargeDetailsActivity Banglalink",
                "RechargeDetailsActivity Teletalk", "ReportsActivity daily", "ReportsActivity thisMonth",
                "ReportsActivity lastMonth", "ReportsActivity total"), opened);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // Resolves the intent's class by name; a missing class fails the test with the cause
            // attached.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
