package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the stub server before the tests run (surefire's listener, outside Robolectric's sandbox). */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
