// Stands in for Baidu's static map image service (http://api.map.baidu.com/staticimage), which the
// chat's location messages name as their map picture: it answers with a plain placeholder PNG of
// the requested width and height. It listens on 127.0.0.1 as the JVM's HTTP proxy (the settings
// http.proxyHost and http.proxyPort, which the app's HTTP clients honour); the JDK leaves
// 127.* and localhost off the proxy, so only other hosts reach it, and any request but a static
// image gets 404: nothing goes on to a real network.
package com.zenvono.stub.baidu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StaticImageServer {

	static final String HOST = "api.map.baidu.com";

	private static StaticImageServer shared;

	private final HttpServer server;

	private StaticImageServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Throwable e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/**
	 * The one server of this JVM, started on first use on a free port; points the JVM's HTTP proxy
	 * settings at it.
	 */
	public static synchronized StaticImageServer shared() {
		if (shared == null) {
			try {
				shared = new StaticImageServer(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(shared.getPort()));
		}
		return shared;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** GET [http://api.map.baidu.com]/staticimage?width=..&height=..: a PNG of that size (400x300 if not given). */
	private static void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		if (!"/staticimage".equals(uri.getPath()) || (uri.getHost() != null && !HOST.equals(uri.getHost()))) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		int width = Math.min(1024, param(uri.getRawQuery(), "width", 400));
		int height = Math.min(1024, param(uri.getRawQuery(), "height", 300));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xE8E4D8));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0xD9534F));
		g.fillOval(width / 2 - 6, height / 2 - 6, 12, 12);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.size());
		exchange.getResponseBody().write(png.toByteArray());
	}

	private static int param(String query, String name, int otherwise) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					try {
						return Math.max(1, Integer.parseInt(pair.substring(name.length() + 1)));
					} catch (NumberFormatException e) {
						return otherwise;
					}
				}
			}
		}
		return otherwise;
	}

	/** Runs the stand-in alone: java ... com.zenvono.stub.baidu.StaticImageServer [port]. */
	public static void main(String[] args) throws Exception {
		StaticImageServer s = new StaticImageServer(args.length > 0 ? Integer.parseInt(args[0]) : 8124);
		System.out.println("Baidu static image stand-in on 127.0.0.1:" + s.getPort()
				+ "; start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
	}
}
