// Stand-in for the controller library's jalterix.Agent: a TCP line connection to the controller stand-in (standin.RaidControllerStandIn).
package jalterix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class Agent {
	public ArrayList<Device> devices = new ArrayList<Device>();
	Socket socket = new Socket();
	BufferedReader in;
	Writer out;

	public Agent(String ip, int port, byte clientType, boolean ssl) throws IOException {
		socket.connect(new InetSocketAddress(ip, port), 5000);
		socket.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
	}

	// one request line; the reply line is "OK" and its fields after tabs, or "ERR" and the reason
	synchronized String[] send(String request) throws AgentException {
		try {
			out.write(request + "\n");
			out.flush();
			String reply = in.readLine();
			if (reply == null || !reply.startsWith("OK"))
				throw new AgentException(reply == null ? "connection closed" : reply);
			String[] fields = reply.split("\t");
			return Arrays.copyOfRange(fields, 1, fields.length);
		} catch (IOException e) {
			throw new AgentException(e.toString());
		}
	}

	public void login() throws AgentException {
		send("LOGIN");
	}

	public void getAllComm() throws AgentException {
		devices.clear();
		for (String d : send("DEVICES")) {
			String[] ids = d.split(" ");
			devices.add(new Device(Integer.parseInt(ids[0]), Integer.parseInt(ids[1])));
		}
	}

	public void logout() throws AgentException {
		send("LOGOUT");
	}

	public void close() throws IOException {
		socket.close();
	}
}
