/*
 * Covers the two outgoing look-ups. SendingNotification posts to the FCM address StandIn set, and
 * the message is read back through ApiServer's GET listing. Network.fetchIpInfo reports a result,
 * then an error once its server is gone.
 */
package com.brividex.usser;

import static com.brividex.usser.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brividex.usser.notification.SendingNotification;
import com.brividex.usser.utils.Network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAndIpTest {

    /**
     * Returns every push the shared server has kept during the run, so callers test with contains
     * rather than equality.
     */
    private static String received() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandIn.URL + "/fcm/send").openConnection();
        connection.setRequestProperty("Authorization", "key=test");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void sendNotificationReachesTheFcmStandInWithItsKey() throws IOException {
        SendingNotification.sendNotification(RuntimeEnvironment.getApplication(), "device-token-1", "Offer", "Recharge today");
        // The send happens off the test thread; BooleanSupplier cannot throw, hence the wrap.
        await(() -> {
            try {
                return received().contains("device-token-1");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        // The exact body, key order and spacing included, must match what SendingNotification
        // sends.
        assertTrue(received().contains("{\"to\":\"device-token-1\",\"notification\":{\"title\":\"Offer\",\"body\":\"Recharge today\"}}"));
    }

    @Test
    public void fetchIpInfoHandsOnTheLookUpAndErrorsWhenUnreachable() throws Exception {
        // Network reads ipapi.url once: it gets a stand-in of its own, stopped for the second call
        Process server = StandIn.launch();
        // ipInfo answers any path starting with "/json", and url() reads the port the new server
        // prints.
        System.setProperty("ipapi.url", StandIn.url(server) + "/json/");
        List<String> answers = new ArrayList<>();
        Network.IpInfoListener listener = new Network.IpInfoListener() {
            @Override
            public void onSuccess(String ipAddress, String country, String isp) {
                answers.add(ipAddress + " " + country + " " + isp);
            }

            @Override
            public void onError(String errorMessage) {
                answers.add("error");
            }
        };
        new Network(RuntimeEnvironment.getApplication()).fetchIpInfo(listener);
        await(() -> answers.size() == 1);
        assertEquals("127.0.0.1 Loopback This machine", answers.get(0));

        // Waiting for the process to end makes sure the port is closed, so the next call fails and
        // onError runs.
        server.destroy();
        server.waitFor();
        new Network(RuntimeEnvironment.getApplication()).fetchIpInfo(listener);
        await(() -> answers.size() == 2);
        assertEquals("error", answers.get(1));

        String local = Network.getLocalIpAddress();
        // Null is allowed; otherwise the address must lie in 10/8, 172.16/12 or 192.168/16.
        assertTrue(local == null || InetAddress.getByName(local).isSiteLocalAddress());
    }
}
