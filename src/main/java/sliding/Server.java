/*
 * Accepts TCP connections one at a time, reads one chunk from each, turns it into a count of
 * positive intentions and forwards that count to the VenSend service. RecvInts parses the bytes
 * and replies with a zero acknowledgement byte. The socket, streams and read buffer are fields
 * reused for each connection. stop sets the flag and closes the listening socket, so a blocked
 * accept throws and run exits.
 */
package sliding;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.npra.ven.VenSend;
import org.osgi.framework.ServiceReference;

public class Server implements Runnable {
	
	int port;
	ServerSocket server;
	static int BUFFSIZE = 128000;
	static int INT_SIZE = 1;
	BufferedInputStream input;
	BufferedOutputStream output;
	byte[] data;
	Socket sock;
	Activator activator;
	protected boolean isStopped = false;
	
	
	/**
	 * The listening socket is bound here with a backlog of 100, so a bad port makes construction
	 * fail and the exception reaches the caller.
	 */
	public Server(int portNumber, int datap, Activator activator) throws IOException{
		port=portNumber;
		this.activator = activator;
		try {
			server = new ServerSocket(port,100);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		data= new byte[BUFFSIZE];
	}
	@Override
	public void run() {
		
		while(!isStopped()){
			Socket clientSocket=null;
			try {
					double numberOfPostiveIntentions;
					sock = server.accept();
					input = new BufferedInputStream(sock.getInputStream(), BUFFSIZE);
					output = new BufferedOutputStream(sock.getOutputStream(), BUFFSIZE);
					clientSocket=sock;							
					numberOfPostiveIntentions=RecvInts(new int[1],1);
					///send to ven					
					if(numberOfPostiveIntentions!=-1){
						// Activator.bc must already be set by Activator.start, and the service is
						// looked up again for each connection.
						ServiceReference  reference = Activator.bc.getServiceReference(VenSend.class.getName());
						VenSend service= (VenSend)Activator.bc.getService(reference);	
						ArrayList<Double> intention = new ArrayList<Double>();
						intention.add(numberOfPostiveIntentions);
						service.sendMessage("KINECT", "INTENTION", intention);
					}					
			} catch (Exception e) {
				// After stop closes the listening socket, accept throws and lands here, so the
				// loop ends instead of logging an error.
				if (isStopped()) {
	                System.out.println("Server Stopped.") ;
	                return;
	            }
				System.out.println("Error accepting client connection");
				e.printStackTrace();
			}
			new Thread(
	                new WorkerRunnable(
	                    clientSocket, "Multithreaded Server")).start();
		}
		System.out.println("Server Stopped.") ;
		
	}
	  public int RecvInts(int val[], int maxlen) throws IOException{
	    int	numbytes=0;
	    int numberOfPositiveIntentions=-1;
	    if(maxlen*INT_SIZE > BUFFSIZE)
	    	System.out.println("Sending more ints then will fit in buffer!");
	    numbytes = input.read(data);
	    // At end of stream this returns -1 without an acknowledgement, and run then skips the
	    // send.
	    if(numbytes == -1)
	    	return -1;
		// Each byte's signed decimal value is appended, so bytes 1,2,3,0 give "1230". The
		// characters before the first "0" give "123", which is parsed only when the string has
		// exactly four characters; otherwise the count stays -1.
		String binary = "";
		for(int i=0;i<numbytes; i++){
			binary = binary + data[i];
		}
		// parse the string to get number of entention
		binary = binary.trim();
		if(!binary.equals(null)){
			String[] stringArray = binary.split("");
			int i =0;
			StringBuffer result = new StringBuffer();
			while(i<stringArray.length && !stringArray[i].equals("0")){
				result.append(stringArray[i]);
				i++;
			}
			String intentionString = result.toString(); 
			if(intentionString.equals("")){
				numberOfPositiveIntentions=0;
			}
			else{
				if(stringArray != null && stringArray.length == 4){
					try{
						numberOfPositiveIntentions = Integer.parseInt(intentionString);
					}
					catch(Exception e){
						System.out.println("Server error" +intentionString);
					}
				}
			}
		}else
			numberOfPositiveIntentions=0;
	    SendAck();
	    return numberOfPositiveIntentions;
	  }
	
	public void Close() throws IOException{
		sock.close();
	}
	
	private synchronized boolean isStopped() {
        return this.isStopped;
    }
	public synchronized void stop() throws IOException {
		isStopped = true;
		server.close();
		if (sock != null)
			sock.close();
	}
	private void SendAck() throws IOException {
		int ack=0;
		output.write(ack);
		output.flush();
	}
}
