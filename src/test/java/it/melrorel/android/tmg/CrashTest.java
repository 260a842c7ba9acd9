/*
 * Checks the crash path end to end. An uncaught exception marks the app as crashed and tries to
 * exit, the next start opens the crash screen, and that screen's send button posts the report to
 * the test server's errorlog endpoint. A second test sets the tmg.server system property to a
 * closed port, so the first report stays in the error log store and then goes out together with
 * the next one.
 */
package it.melrorel.android.tmg;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.List;

import it.melrorel.android.tmg.application.Tmg;
import it.melrorel.android.tmg.datastore.ErrorLogDatasource;
import it.melrorel.android.tmg.service.errorReport.ErrorReporter;
import it.melrorel.android.tmg.ui.CrashActivity;
import it.melrorel.android.tmg.utility.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashTest extends AppTest {

    /** An address on this machine where nothing listens. */
    static String closedAddress() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes when the block ends, leaving
        // an address where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void crashMarkedByTheHandlerOpensTheCrashScreenWhoseSendPostsTheReport() {
        Tmg app = (Tmg) RuntimeEnvironment.getApplication();
        SecurityManager previous = System.getSecurityManager();
        // Every permission is granted except exiting, which throws instead, so a System.exit in
        // the handler surfaces here as a SecurityException rather than ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            app.handleUncaughtException(Thread.currentThread(), new IllegalStateException("Rotto qui"));
            // Reaching this line means the handler returned without trying to exit.
            fail("the handler did not end the process");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without the exit guard.
            System.setSecurityManager(previous);
        }

        // Calling onCreate again plays the next launch; with the crash mark set, it must start the
        // crash screen with the CRASH action.
        app.onCreate();
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals("it.melrorel.android.tmg.CRASH", crash.getAction());
        CrashActivity activity = start(CrashActivity.class, crash);
        activity.findViewById(R.id.ac_btn_send).performClick();
        // Only the background part runs: what follows the sending ends the process.
        waitForBackground();

        List<String> posted;
        try {
            // Any failure to read the server's record of errorlog posts becomes an AssertionError,
            // so the test method needs no throws clause.
            posted = received("errorlog");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("Rotto qui"));
        assertTrue(posted.get(0), posted.get(0).contains("\"appversion\":\"7.2.9\""));
        // Sending clears the crash mark, so a later start would not reopen the crash screen.
        assertFalse(PrefUtils.resumedFromCrash(app));
    }

    @Test
    public void reportThatCouldNotBeSentGoesWithTheNextOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.setProperty("tmg.server", closedAddress());
        ErrorReporter.uncaughtException(app, "primo errore");
        // The post to the closed port fails, so the report is kept in the store.
        assertEquals(1, storedReports(app));

        System.setProperty("tmg.server", server.getAddress());
        ErrorReporter.uncaughtException(app, "secondo errore");
        List<String> posted = received("errorlog");
        assertEquals(1, posted.size());
        // Both messages travel in a single post, after which the store holds no report.
        assertTrue(posted.get(0).contains("primo errore") && posted.get(0).contains("secondo errore"));
        assertEquals(0, storedReports(app));
    }

    /**
     * Counts stored reports with a fresh datasource, opened and closed around the single read.
     */
    private static int storedReports(Context context) {
        ErrorLogDatasource datasource = new ErrorLogDatasource(context);
        datasource.open();
        int count = datasource.getAllErrors().size();
        datasource.close();
        return count;
    }
}
