/*
 * Checks that once the stored install day is 14 days back, pressing Start shows the expired notice
 * and no game begins.
 */
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// The trial ends 14 days after the install day that the first start stored
public class TrialExpiryTest {

    @Test
    public void anExpiredTrialStartsNoGame() throws Exception {
        // A new, empty home directory for each run keeps the file-backed store free of earlier
        // runs' records.
        System.setProperty("user.home", Files.createTempDirectory("frutrix").toString());
        Host.start("file");
        int today = (Integer) Host.call("dayOfYear");
        RecordStore rs = RecordStore.openRecordStore("frutrix2_registration", false);
        // Today minus 14 puts the install day exactly one full trial ago.
        byte[] installDay = String.valueOf(today - 14).getBytes();
        rs.setRecord(2, installDay, 0, installDay.length);
        rs.closeRecordStore();
        // The game is restarted so that it reads the changed install day.
        Host.exitMidlet();
        Host.restart("file");
        Host.press("Start");
        Host.waitFor(() -> Host.showing("Frutrix: Trial Expired|Sorry your trial has expired."));
        Host.backToTitle();
        // The pause lets any late command appear before the test checks that Freeze is absent.
        Host.sleep(300);
        assertNull(Host.command("Freeze"));
    }
}
