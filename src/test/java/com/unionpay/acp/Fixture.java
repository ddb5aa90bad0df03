package com.unionpay.acp;

import com.sun.net.httpserver.HttpServer;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubs.gateway.Gateway;
import tangdi.engine.Engine;
import tangdi.engine.context.Etf;

/**
 * Test helper: the gateway stand-in at the configured address, a listener at the merchant's backUrl
 * that keeps the last notification, and the engine's context as the engine fills it.
 */
public class Fixture {

	private static Gateway gateway;
	private static Map<String, String> lastNotification;

	/**
	 * Runs at most once per JVM, so later calls return at once. The backUrl listener is never
	 * stopped and keeps its port for the rest of the run.
	 */
	public static synchronized void start() throws Exception {
		if (gateway != null) {
			return;
		}
		gateway = Gateway.start();
		URL back = new URL(SDKConfig.getConfig().getBackUrl());
		HttpServer listener = HttpServer.create(new InetSocketAddress(back.getHost(), back.getPort()), 0);
		listener.createContext("/", exchange -> {
			// Each request replaces the previous map, so only the most recent notification is
			// kept. The body is decoded as UTF-8.
			lastNotification = SDKUtil.formDecode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		listener.start();
	}

	public static Map<String, String> lastNotification() {
		return lastNotification;
	}

	/** Runs r with the gateway's address answering the fixed form, or refusing connections when answer is null. */
	public static void withGatewayAnswering(Map<String, String> answer, ThrowingRunnable r) throws Exception {
		// The gateway is stopped first so the fake can bind its address. The finally block
		// restarts it even if r throws.
		gateway.stop();
		HttpServer fake = null;
		if (answer != null) {
			URL trans = new URL(SDKConfig.getConfig().getTransUrl());
			fake = HttpServer.create(new InetSocketAddress(trans.getHost(), trans.getPort()), 0);
			byte[] body = SDKUtil.formEncode(answer, "UTF-8").getBytes(StandardCharsets.UTF_8);
			fake.createContext("/", exchange -> {
				exchange.getRequestBody().readAllBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			fake.start();
		}
		try {
			r.run();
		} finally {
			if (fake != null) {
				fake.stop(0);
			}
			gateway = Gateway.start();
		}
	}

	/** Calls a component as the engine does, in a fresh context, with name=value arguments. */
	public static int engine(Class<?> component, String name, String... args) throws Exception {
		// Clearing first stops values from an earlier call leaking into this one.
		Etf.values().clear();
		return (Integer) Engine.call(component, name, map(args));
	}

	/** A fresh engine context holding the given values. */
	public static void context(Map<String, String> values) {
		Etf.values().clear();
		Etf.values().putAll(values);
	}

	/** The engine context of a receiver: the answer's keys upper-cased, plus encoding. */
	public static void receive(Map<String, String> answer) {
		Map<String, String> values = new HashMap<String, String>();
		answer.forEach((k, v) -> values.put(k.toUpperCase(), v));
		// Receivers read the lower-case "encoding" for the check and every other field
		// upper-cased.
		values.put("encoding", "UTF-8");
		context(values);
	}

	/** What r prints to the console. */
	public static String console(ThrowingRunnable r) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The stream is autoflushed and UTF-8, matching the decode below, so Chinese text
		// survives.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8");
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}

	public static Map<String, String> map(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments come in name, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
		// and a repeated name keeps its last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
