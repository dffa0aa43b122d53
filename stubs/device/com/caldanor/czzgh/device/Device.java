/*
 * The start command: starts the server stand-in on a free port, points the app at it
 * (system property czzgh.server), opens the app's launcher screen under Robolectric and plays
 * a steps file, one step a line, printing the screen after each. Exit 1 when a step can't be done.
 * Usage: Device STEPS_FILE [MORE_SEED.json] (the second file adds records to the server's seed for this run)
 */
package com.caldanor.czzgh.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import com.caldanor.czzgh.stubserver.StubServer;

public class Device {

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: Device STEPS_FILE [MORE_SEED.json]");
			System.exit(2);
		}
		if (args.length > 1) {
			System.setProperty("czzgh.seed.more", args[1]);
		}
		StubServer server = StubServer.start(0);
		System.setProperty("czzgh.server", server.getBaseUrl());
		System.setProperty("czzgh.steps", args[0]);
		System.out.println("server: " + server.getBaseUrl());
		Result result = new JUnitCore().run(DeviceSession.class);
		server.stop();
		if (!result.wasSuccessful()) {
			System.out.println(result.getFailures().get(0).getMessage());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
