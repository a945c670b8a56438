/*
 * Runs the bundle's Activator inside an embedded Felix framework and checks that a TCP listener on
 * localhost port 5010 answers each four-byte request with one zero byte and then end of stream,
 * and forwards one-digit counts to the registered VenSend. start() registers the recording VenSend
 * before starting the activator, and stop() shuts the activator down before Felix. Forwarded
 * messages are recorded in sent as "source type values" strings, which the tests compare by
 * toString.
 */
package sliding;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.felix.framework.Felix;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.npra.ven.VenSend;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ServerTest {
	Felix felix;
	BundleContext context;
	Activator activator = new Activator();
	List<String> sent = new Vector<String>();
	VenSend ven = new VenSend() {
		public void sendMessage(String source, String type, ArrayList<Double> values) {
			sent.add(source + " " + type + " " + values);
		}
	};
	ServiceRegistration<?> registration;

	@Before
	public void start() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", "target/felix-test-cache");
		// Clears the cache directory on the framework's first init, so bundle state from earlier
		// runs does not carry over.
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		felix = new Felix(config);
		felix.start();
		context = felix.getBundleContext();
		registration = context.registerService(VenSend.class.getName(), ven, null);
		activator.start(context);
	}

	@After
	public void stop() throws Exception {
		activator.stop(context);
		felix.stop();
		felix.waitForStop(5000);
	}

	/**
	 * Only the first byte carries the count; the three zero bytes pad the request to four bytes.
	 */
	void send(int count) throws Exception {
		Socket client = new Socket("localhost", 5010);
		client.setSoTimeout(5000);
		client.getOutputStream().write(new byte[] { (byte) count, 0, 0, 0 });
		InputStream in = client.getInputStream();
		assertEquals(0, in.read());
		assertEquals(-1, in.read());
		client.close();
	}

	@Test
	public void zeroIsAckedAndForwarded() throws Exception {
		send(0);
		assertEquals("[KINECT INTENTION [0.0]]", sent.toString());
	}

	@Test
	public void oneDigitCountsAreForwardedTwoDigitOnesAreNot() throws Exception {
		send(3);
		send(12);
		assertEquals("[KINECT INTENTION [3.0]]", sent.toString());
	}

	@Test(expected = ConnectException.class)
	public void stoppedBundleRefusesConnections() throws Exception {
		activator.stop(context);
		new Socket("localhost", 5010);
	}

	@Test
	public void restartedBundleOutlivesAResetClientAndALateVen() throws Exception {
		activator.stop(context);
		registration.unregister();
		activator.start(context);
		Socket client = new Socket("localhost", 5010);
		client.setSoLinger(true, 0);
		client.close();
		send(1);
		context.registerService(VenSend.class.getName(), ven, null);
		new Socket("localhost", 5010).close();
		send(2);
		assertEquals("[KINECT INTENTION [2.0]]", sent.toString());
	}
}
