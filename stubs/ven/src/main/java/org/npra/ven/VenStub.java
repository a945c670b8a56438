/* Stand-in for the VEN bundle: registers itself as the VenSend service and prints each message. */
package org.npra.ven;

import java.util.ArrayList;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class VenStub implements BundleActivator, VenSend {
	public void start(BundleContext context) throws Exception {
		context.registerService(VenSend.class.getName(), this, null);
	}
	public void stop(BundleContext context) throws Exception {
	}
	public void sendMessage(String source, String type, ArrayList<Double> values) {
		System.out.println("VEN " + source + " " + type + " " + values);
	}
}
