/*
 * Stand-in for the app's web services, for the tests: surefire registers this JUnit listener, which
 * runs the stub server (StubServer) in a JVM of its own for the whole test run (Robolectric changes
 * the test JVM's security providers, which the server's TLS cannot work with), then stops it.
 */
package stubserver;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StartStubServer extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
                "-Dstubs.dir=" + System.getProperty("stubs.dir", "stubs"),
                "stubserver.StubServer").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        InetAddress address = InetAddress.getByName("config-host.example");
        for (int i = 0; i < 300; i++) {
            try (Socket probe = new Socket(address, 443)) {
                return;
            } catch (Exception notYet) {
                if (!server.isAlive()) break;
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("The stub server did not start");
    }

    @Override
    public void testRunFinished(Result result) {
        server.destroy();
    }
}
