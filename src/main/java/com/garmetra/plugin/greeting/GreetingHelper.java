/*
 * Standalone helpers with no fields: checks that print whether the clock moved between reads,
 * factories for the current Date, methods that always throw a wrapped RuntimeException, static
 * Hello printers and empty loops. No method calls another, so the order of calls does not matter.
 */
package com.garmetra.plugin.greeting;

public class GreetingHelper {

	void failOnce() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			// The caught Exception becomes the cause of the rethrown RuntimeException; the method
			// never completes normally.
			throw new RuntimeException(error);
		}
	}

	void checkClockCycle() {
			
		// A single baseline reading; the two comparisons below each take their own newer reading.
		long cycleTime = System.currentTimeMillis();
		// This is true only if the system clock is set back between reads.
		if (System.currentTimeMillis() < cycleTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == cycleTime) {
			System.out.println("Time stood still!");
		} else {
			// Example: baseline 2000, then reads of 2001 and 2002 match neither test, so this
			// message prints.
			System.out.println("Ok, time still moving forward");
		}

	}

	/**
	 * Static; args is never touched, so passing null is harmless.
	 */
	public static void printBanner(String args[]) {
		System.out.println("Hello");
	}

	void raiseIssue() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	/**
	 * Returns a new Date holding the time at construction, at millisecond precision.
	 */
	java.util.Date currentDate() {
		return new java.util.Date();
	}

	public static void showBanner(String args[]) {
		System.out.println("Hello");
	}

	java.util.Date currentStamp() {
		return new java.util.Date();
	}

	java.util.Date nowDate() {
		return new java.util.Date();
	}

	java.util.Date nowStamp() {
		return new java.util.Date();
	}

	void checkClockRecheck() {
			
		// Same three-way check as checkClockCycle, on its own local.
		long recheckTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < recheckTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == recheckTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date makeDate() {
		return new java.util.Date();
	}

	/**
	 * Prints exactly Hello, whatever args holds.
	 */
	public static void sayHiTo(String args[]) {
		System.out.println("Hello");
	}

	public static void greetAll(String args[]) {
		System.out.println("Hello");
	}

	/**
	 * Despite the name, it throws just like failOnce.
	 */
	void failSoft() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	java.util.Date makeStamp() {
		return new java.util.Date();
	}

	void checkClockDelta() {
			
		// If all three reads fall in the same millisecond, the equality test matches and the
		// stood-still message prints.
		long deltaTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < deltaTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == deltaTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void checkClockOffset() {
			
		long offsetTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < offsetTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == offsetTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date snapshotNow() {
		return new java.util.Date();
	}

	/**
	 * Each call creates a new Date, so two results compare equal only if built in the same
	 * millisecond.
	 */
	java.util.Date snapshotDate() {
		return new java.util.Date();
	}

	void escalateError() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	void checkClockMargin() {
			
		long marginTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < marginTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == marginTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void checkClockFrame() {
			
		long frameTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < frameTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == frameTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void checkClockLimit() {
			
		// Same pattern: the baseline is compared with two separate later readings.
		long limitTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < limitTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == limitTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	public static void printSalute(String args[]) {
		System.out.println("Hello");
	}

	void spinSteps() {
		// Counts index from 0 to 9 with an empty body; there is no return value and no side
		// effect.
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinBatch() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinSpan() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinRange() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinQueue() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinIterations() {
		// Same ten empty iterations as spinSteps.
		for (int index = 0; index < 10; index++) {
		}

	}
}
