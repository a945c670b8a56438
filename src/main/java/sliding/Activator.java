/*
 * Starts a Server on port 5010 in its own thread when the bundle starts, and keeps the context in
 * a static field for service lookups.
 */
package sliding;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator
 *
 * initial bundle activator.
 */
public class Activator implements BundleActivator {
	public static BundleContext bc=null;
	Server server;
	Thread thread;
	public void start(BundleContext context) throws Exception {
		bc=context;
		server = new Server(5010,-1,this);
	    thread = new Thread(server);
	    thread.start();
		
	}
	public void stop(BundleContext context) throws Exception {
		// Closing the server first unblocks its accept loop, so the join can return.
		server.stop();
		thread.join();
	}

}
