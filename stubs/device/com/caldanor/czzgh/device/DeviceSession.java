/*
 * Runs the steps file named by the system property czzgh.steps on the phone stand-in, inside
 * Robolectric (started by Device; not a test: surefire's name patterns don't match it).
 */
package com.caldanor.czzgh.device;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

	@Test
	public void play() throws Exception {
		List<String> steps = Files.readAllLines(Paths.get(System.getProperty("czzgh.steps")), StandardCharsets.UTF_8);
		Phone phone = new Phone().start();
		System.out.print(phone.screen());
		for (String step : steps) {
			if (step.trim().length() == 0 || step.trim().startsWith("#")) {
				continue;
			}
			System.out.println("> " + step.trim());
			try {
				System.out.print(phone.play(step));
			} catch (Phone.StepException e) {
				throw new AssertionError("step failed: " + step.trim() + ": " + e.getMessage());
			}
		}
	}
}
