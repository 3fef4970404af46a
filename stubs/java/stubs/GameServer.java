/*
 * Stand-in for the game's server, which is not part of this project: getip answers an HTTP GET
 * with the caller's address, and the game port passes the players' lines between them.
 * Run: java -cp target/classes stubs.GameServer [gamePort [httpPort]] (9000 and 9080 by default).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

	private final ServerSocket mGameSocket;
	private final HttpServer mHttp;
	private final List<Player> mPlayers = new CopyOnWriteArrayList<Player>();
	private Thread mAccept;

	public GameServer(int gamePort, int httpPort) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		mGameSocket = new ServerSocket();
		mGameSocket.setReuseAddress(true);
		mGameSocket.bind(new InetSocketAddress(loopback, gamePort));
		mHttp = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		mHttp.createContext("/", exchange -> {
			byte[] body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	public GameServer start() {
		mHttp.start();
		mAccept = new Thread(() -> {
			try {
				while (true) {
					Player player = new Player(mGameSocket.accept());
					mPlayers.add(player);
					new Thread(player::run).start();
				}
			} catch (IOException e) {
				// the server socket is closed: stop accepting
			}
		});
		mAccept.start();
		return this;
	}

	public void stop() throws IOException, InterruptedException {
		mHttp.stop(0);
		mGameSocket.close();
		// the port is free once the accepting thread has left accept()
		mAccept.join();
		for (Player player : mPlayers)
			player.socket.close();
	}

	private void toOthers(Player from, String line) {
		for (Player player : mPlayers) {
			if (player != from)
				player.write(line);
		}
	}

	private class Player {
		final Socket socket;
		final Writer out;
		/** "0/uuid/lat/lng" once its Init has come. */
		volatile String in;
		volatile String uuid;

		Player(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized void write(String line) {
			try {
				out.write(line + "\n");
				out.flush();
			} catch (IOException e) {
				// a player that is gone is dropped by its reading thread
			}
		}

		void run() {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					System.out.println("< " + line);
					String[] fields = line.split("/");
					if (fields[0].equals("0") && fields.length == 5) {
						uuid = fields[1];
						in = String.join("/", fields[0], fields[1], fields[2], fields[3]);
						write("99/Welcome");
						for (Player player : mPlayers) {
							if (player != this && player.in != null)
								write(player.in);
						}
						toOthers(this, in);
					} else if (fields[0].matches("[1-4]")) {
						toOthers(this, line);
					}
				}
			} catch (IOException e) {
				// the connection ended
			}
			mPlayers.remove(this);
			if (uuid != null)
				toOthers(this, "5/" + uuid);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9080;
		new GameServer(gamePort, httpPort).start();
		System.out.println("game server on 127.0.0.1:" + gamePort + ", getip on http://127.0.0.1:" + httpPort + "/getip");
	}
}
