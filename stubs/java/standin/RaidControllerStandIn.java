// Stand-in for the RAID controller: serves a plain text description (stubs/sample-controller.txt) on 127.0.0.1:58632 to the jalterix stand-in's line protocol.
package standin;

import jalterix.data.EIObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import tool.Tool;

public class RaidControllerStandIn {
	static final int PORT = 58632;
	final String path;
	final ServerSocket server = new ServerSocket();
	final long start = System.nanoTime();
	// the description: each keyword's lines, split into words
	Map<String, List<String[]>> description;
	// controller (0 or 2) -> tick its statistics were turned on
	final Map<String, Long> statisticsOn = new HashMap<String, Long>();
	// "controller channel scsiId" -> {seconds, reads, writes, sectors read, sectors written, read latency, write latency}
	final Map<String, double[]> counters = new HashMap<String, double[]>();
	// media extent unique id -> "online" or "deleted", kept when the description is read again
	final Map<String, String> extents = new HashMap<String, String>();

	public static RaidControllerStandIn start(String descriptionPath) {
		try {
			return new RaidControllerStandIn(descriptionPath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	RaidControllerStandIn(String path) throws IOException {
		this.path = path;
		description = read(path);
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", PORT));
		daemon(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					daemon(() -> serve(client));
				}
			} catch (IOException closed) {
			}
		});
	}

	public void close() {
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start(args[0]);
		System.out.println("RAID controller stand-in on 127.0.0.1:" + PORT + " serving " + args[0]);
		Thread.currentThread().join();
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	static Map<String, List<String[]>> read(String path) throws IOException {
		Map<String, List<String[]>> d = new HashMap<String, List<String[]>>();
		for (String line : Files.readAllLines(Paths.get(path))) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			if (!w[0].isEmpty())
				d.computeIfAbsent(w[0], k -> new ArrayList<String[]>()).add(w);
		}
		return d;
	}

	List<String[]> lines(String keyword) {
		return description.getOrDefault(keyword, new ArrayList<String[]>());
	}

	// the words after a keyword, e.g. the model name
	String value(String keyword) {
		String[] w = lines(keyword).get(0);
		return String.join(" ", Arrays.copyOfRange(w, 1, w.length));
	}

	void serve(Socket client) {
		try (Socket c = client;
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
				Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line; (line = in.readLine()) != null;) {
				String reply;
				try {
					reply = answer(line.split(" "));
				} catch (Exception e) {
					reply = "ERR " + e.getMessage();
				}
				out.write(reply + "\n");
				out.flush();
			}
		} catch (IOException e) {
		}
	}

	synchronized String answer(String[] r) throws IOException {
		StringBuilder reply = new StringBuilder("OK");
		switch (r[0]) {
		case "LOGIN":
		case "LOGOUT":
			break;
		case "DEVICES":
			for (String[] d : lines("device"))
				reply.append('\t').append(d[1]).append(' ').append(d[2]);
			break;
		case "OPEN":
			if (lines("device").stream().noneMatch(d -> d[1].equals(r[1]) && d[2].equals(r[2])))
				throw new IllegalArgumentException("no device " + r[1] + " " + r[2]);
			break;
		case "PAGES":
			advance();
			description = read(path);
			reply.append('\t').append(value("model")).append('\t').append(value("eispec")).append('\t')
					.append(value("redundant")).append('\t').append(record("Page00.def", "EventStatisticsClockTickPeriod", tickCode()));
			break;
		case "ENCLOSURES":
			for (String[] e : lines("enclosure"))
				reply.append('\t').append(e[1]).append(' ').append(e[2]).append(' ').append(e[3]).append(' ')
						.append(e.length > 4 ? e[4] : "-1");
			break;
		case "DISKS":
			for (String[] d : lines("disk"))
				reply.append('\t').append(String.join(" ", Arrays.copyOfRange(d, 1, 6)));
			break;
		case "LDS":
			for (String[] ld : lines("ld"))
				reply.append('\t').append(String.join(" ", Arrays.copyOfRange(ld, 1, ld.length)));
			break;
		case "STATS":
			statisticsOn.putIfAbsent(r[2], tick());
			advance();
			break;
		case "STAT":
			reply.append('\t').append(statistics(r[1], r[2], r[3] + " " + r[4]));
			break;
		case "SAS":
			if (lines("extent").stream().noneMatch(e -> e[1].equals(r[2])) || "deleted".equals(extents.get(r[2])))
				throw new IllegalArgumentException("no media extent " + r[2]);
			extents.put(r[2], r[1].equals("DELETE") ? "deleted" : "online");
			break;
		default:
			throw new IllegalArgumentException("unknown request " + r[0]);
		}
		return reply.toString();
	}

	double tickPeriod() {
		return Double.parseDouble(value("tick"));
	}

	long tick() {
		return (long) ((System.nanoTime() - start) / 1e9 / tickPeriod());
	}

	// page 00's EventStatisticsClockTickPeriod: mantissa fraction in bits 0-24, power-of-two exponent from bit 26 up
	long tickCode() {
		int e = Math.getExponent(tickPeriod());
		return (e << 26) | (int) Math.round((tickPeriod() / Math.scalb(1.0, e) - 1) * (1 << 25));
	}

	// brings every drive's counters on every controller with statistics on up to the last tick, at its workload
	void advance() {
		double now = tick() * tickPeriod();
		double share = value("redundant").equals("on") ? 0.5 : 1;
		for (String controller : statisticsOn.keySet()) {
			for (String[] d : lines("disk")) {
				double[] c = counters.computeIfAbsent(controller + " " + d[2] + " " + d[3], k -> new double[] { now, 0, 0, 0, 0, 0, 0 });
				double seconds = (now - c[0]) * share;
				long reads = (long) c[1];
				long writes = (long) c[2];
				c[0] = now;
				c[1] += seconds * Double.parseDouble(d[6]);
				c[2] += seconds * Double.parseDouble(d[7]);
				reads = (long) c[1] - reads;
				writes = (long) c[2] - writes;
				c[3] += reads * Double.parseDouble(d[8]);
				c[4] += writes * Double.parseDouble(d[8]);
				c[5] += reads * Double.parseDouble(d[9]);
				c[6] += writes * Double.parseDouble(d[10]);
			}
		}
	}

	// page 2: the host's sector counts summed over the drives; page 3: one drive's counters
	String statistics(String page, String controller, String drive) {
		Long on = statisticsOn.get(controller);
		if (on == null)
			throw new IllegalArgumentException("statistics off on controller " + controller);
		advance();
		long window = tick() - on;
		if (page.equals("2")) {
			long read = 0, written = 0;
			for (Map.Entry<String, double[]> c : counters.entrySet()) {
				if (c.getKey().startsWith(controller + " ")) {
					read += (long) c.getValue()[3];
					written += (long) c.getValue()[4];
				}
			}
			return record("HostBlockIoReqSecCountStatistics.def", "HostStatsTimeWindowLengthInTicks", window,
					"TotalNumberOfSectorsRead", read, "TotalNumberOfSectorsWritten", written);
		}
		double[] c = counters.get(controller + " " + drive);
		if (!page.equals("3") || c == null)
			throw new IllegalArgumentException("no statistics page " + page + " for " + drive);
		return record("DriveReqSecCountStatistics.def", "DriveAccessStatsTimeWindowLengthinTicks", window,
				"NumberofReadReqforEachLDSCSIDrive", (long) c[1], "NumberofWriteReqforEachLDSCSIDrive", (long) c[2],
				"NumberofSectorsReadforEachLDSCSIDrive", (long) c[3], "NumberofSectorsWrittenforEachLDSCSIDrive", (long) c[4],
				"AccumulatedReadReqLatencyforEachLDSCSIDrive", (long) c[5], "AccumulatedWriteReqLatencyforEachLDSCSIDrive", (long) c[6]);
	}

	// a record laid out by a .def layout, as hex; fields are given as name, value pairs
	static String record(String def, Object... fields) {
		Map<String, int[]> layout = EIObject.layout(def);
		byte[] b = new byte[layout.values().stream().mapToInt(f -> f[0] + f[1]).max().orElse(0)];
		for (int i = 0; i < fields.length; i += 2) {
			int[] f = layout.get(fields[i]);
			Tool.setValue(b, (Long) fields[i + 1], f[0], f[1]);
		}
		return HexFormat.of().formatHex(b);
	}
}
