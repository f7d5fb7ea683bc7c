/*
 * The start: runs the browser on the host (BrowserHost) inside Robolectric, which needs its JUnit
 * runner, so main runs the one test of Run. The optional argument, or else the system property
 * browser.url, is the URL the launcher entry opens. Then it reads standard input, one command a line
 * (BrowserHost lists them), until its end, and prints after each what the panel shows.
 */
package jp.co.velralio.isdk.browser.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class BrowserStart {

    public static void main(String[] args) {
        System.setErr(new PrintStream(new QuietErr(System.err), true));
        if (args.length > 0) {
            // the sandbox loads its own copy of the classes: a system property reaches it
            System.setProperty("browser.url", args[0]);
        }
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Leaves out the line Robolectric writes to standard error for each broadcast sent. */
    private static class QuietErr extends OutputStream {

        private final PrintStream mErr;
        private final ByteArrayOutputStream mLine = new ByteArrayOutputStream();

        QuietErr(PrintStream err) {
            mErr = err;
        }

        @Override
        public synchronized void write(int b) {
            mLine.write(b);
            if (b == '\n') {
                String line = mLine.toString(StandardCharsets.UTF_8);
                if (!line.startsWith("Intent = ") || !line.contains("; Matching wrappers: ")) {
                    mErr.print(line);
                }
                mLine.reset();
            }
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = { BrowserHost.WebViewLoads.class, BrowserHost.ViewAnimations.class, BrowserHost.IconDatabase.class })
    public static class Run {

        @Test
        public void run() throws IOException {
            BrowserHost host = new BrowserHost();
            System.out.print(host.boot(System.getProperty("browser.url")));
            System.out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                System.out.print(host.exec(line));
                System.out.flush();
            }
        }
    }
}
