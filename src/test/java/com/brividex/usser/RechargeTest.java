/*
 * Tests the recharge screen, the history list and the four reports against the shared ApiServer,
 * which gives each new account an opening balance of 1000. @Before registers and signs in a fresh
 * account, so each test starts with 1000 and no recharges, even though the server keeps earlier
 * accounts.
 */
package com.brividex.usser;

import static com.brividex.usser.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brividex.usser.activities.RechargeDetailsActivity;
import com.brividex.usser.activities.RechargeHistoryActivity;
import com.brividex.usser.activities.ReportsActivity;
import com.brividex.usser.utils.Helper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Before
    public void signIn() {
        signedInAccount();
    }

    /**
     * Makes a prepaid recharge for the number fill types, checks the success dialog and that the
     * form was cleared, presses OK, and returns the message, which is still readable after
     * dismissal.
     */
    private static String recharge(String amount) {
        RechargeDetailsActivity activity = rechargeScreen();
        activity.findViewById(R.id.prepaidBtn).performClick();
        fill(activity, amount, PIN);
        Dialog dialog = alert();
        assertEquals("Success", text(dialog, R.id.titleTv));
        assertEquals("", ((TextView) activity.findViewById(R.id.amountEt)).getText().toString());
        assertFalse(((RadioButton) activity.findViewById(R.id.prepaidBtn)).isChecked());
        dialog.findViewById(R.id.okBtn).performClick();
        return text(dialog, R.id.messageTv);
    }

    @Test
    public void rechargeTakesTheAmountFromTheBalance() {
        assertEquals("Recharge request of 50 BDT received", recharge("50"));
        // A new screen reads the balance again: 1000 - 50 = 950.
        assertEquals(950.0, (double) ReflectionHelpers.getField(rechargeScreen(), "balance"), 0);
    }

    @Test
    public void rechargeChecksItsFieldsAndTheBalanceBeforeSending() {
        RechargeDetailsActivity activity = rechargeScreen();
        fill(activity, "50", PIN);
        // No transaction type is selected yet, so only a toast appears.
        assertEquals("Must select Transaction Type...", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.postpaidBtn).performClick();
        fill(activity, "19", PIN);
        // 19 is under the minimum of 20.
        assertEquals("Minimum amount 20", ((TextView) activity.findViewById(R.id.amountEt)).getError().toString());

        fill(activity, "50", "4321");
        // "4321" is not the PIN the account was made with.
        assertEquals("You have entered the wrong Pin.", ((TextView) activity.findViewById(R.id.pinEt)).getError().toString());

        fill(activity, "1001", PIN);
        // 1001 exceeds 1000. The text differs in case from the server's "Insufficient balance", so
        // this check is the screen's own.
        assertEquals("Insufficient Balance", text(alert(), R.id.messageTv));
    }

    @Test
    public void historyListsBothRechargesAndReportsShowTheirSum() {
        recharge("50");
        // 50 + 20 = 70 in total, used by the reports below.
        recharge("20");

        RechargeHistoryActivity history = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.rechargeHistory);
        await(() -> rows.getChildCount() == 2);
        // Both rows share operator, type and status, so row 0 serves whichever recharge comes
        // first.
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Robi", ((TextView) row.findViewById(R.id.operatorTv)).getText().toString());
        assertEquals("Prepaid", ((TextView) row.findViewById(R.id.typeTv)).getText().toString());
        assertEquals("pending", ((TextView) row.findViewById(R.id.statusTv)).getText().toString());
        // created_at carries microseconds: the row shows Dhaka's time of the recharge, not one shifted by them
        LocalDateTime shown = LocalDateTime.parse(((TextView) row.findViewById(R.id.dateTv)).getText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertTrue(Math.abs(Duration.between(LocalDateTime.now(ZoneId.of("Asia/Dhaka")), shown).getSeconds()) < 30);
        // 00:00 UTC plus six hours is 06:00 in Dhaka; the fraction is dropped, not rounded up to
        // 06:00:01.
        assertEquals("2024-01-01 06:00:00", Helper.convertUtcToBdTime("2024-01-01T00:00:00.999999Z"));
        row.performClick();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // The click copies the number fill typed.
        assertEquals("01812345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The server groups recharges by UTC date and month, so the expected labels use UTC too:
        // daily and this month 70, last month 0, total 70.
        YearMonth month = YearMonth.now(ZoneOffset.UTC);
        String[][] reports = {{"daily", "70 BDT", LocalDate.now(ZoneOffset.UTC).toString()}, {"thisMonth", "70 BDT", month.toString()},
                {"lastMonth", "0 BDT", month.minusMonths(1).toString()}, {"total", "70 BDT", "All time"}};
        for (String[] report : reports) {
            ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class,
                    new Intent(history, ReportsActivity.class).putExtra("reports", report[0])).setup().get();
            TextView amount = activity.findViewById(R.id.totalAmountTv);
            await(() -> amount.getText().length() > 0);
            // The server sends "70", and the screen adds " BDT".
            assertEquals(report[1], amount.getText().toString());
            assertEquals(report[2], ((TextView) activity.findViewById(R.id.date_tv)).getText().toString());
        }
    }

    @Test
    public void anEmptyHistoryShowsTheNoItemArt() {
        RechargeHistoryActivity history = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        View noItem = history.findViewById(R.id.noItem);
        // A fresh account's history is empty, so the no-item view replaces the list.
        await(() -> noItem.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.rechargeHistory).getVisibility());
    }
}
