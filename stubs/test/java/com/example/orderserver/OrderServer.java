/*
 * Stand-in for the game's order server behind the config's checkorder_url, which is not part of
 * this project. GET /checkorder?orderID=X answers {"data":{"state":1}} for an order that it holds
 * open and {"data":{"state":0}} for any other. The open orders are given at its start.
 * Run: java -cp target/test-classes com.example.orderserver.OrderServer PORT ORDER...
 */
package com.example.orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderServer {

	/** Starts the server on 127.0.0.1 at the port (0 for a free one) holding the given orders open. */
	public static HttpServer start(int port, List<String> openOrders) throws IOException {
		final Set<String> open = new HashSet<String>(openOrders);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/checkorder", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String orderID = param(exchange.getRequestURI().getRawQuery(), "orderID");
				int state = open.contains(orderID) ? 1 : 0;
				System.out.println("order server: " + orderID + " -> state " + state);
				byte[] body = ("{\"data\":{\"state\":" + state + "}}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		return server;
	}

	private static String param(String query, String name) throws UnsupportedEncodingException {
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return URLDecoder.decode(kv[1], "UTF-8");
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length));
		System.out.println("order server on " + server.getAddress() + ", open orders: "
				+ Arrays.asList(args).subList(1, args.length));
	}
}
