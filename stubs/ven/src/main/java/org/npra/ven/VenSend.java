/* Stand-in for the VEN bundle: the service interface that sliding calls. */
package org.npra.ven;

import java.util.ArrayList;

public interface VenSend {
	void sendMessage(String source, String type, ArrayList<Double> values);
}
