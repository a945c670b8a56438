package sliding;

import java.io.IOException;
import java.net.Socket;

/**
 * WorkerRunnable
 *
 * ends a client connection that Server is done with.
 */
public class WorkerRunnable implements Runnable {
	Socket clientSocket;

	public WorkerRunnable(Socket clientSocket, String serverText) {
		this.clientSocket = clientSocket;
	}
	@Override
	public void run() {
		try {
			clientSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
