/*
 * Standalone helpers of the same kinds as ClockChecker, with no fields and no calls between
 * methods. The timestamp checks print which way the clock appeared to move between reads. The Date
 * factories return new instances, and the failure methods throw a RuntimeException that wraps a
 * checked Exception. The rest are static Hello printers and empty ten-step loops.
 */
package com.garmetra.plugin.clock;

public class ClockSampler {

	/**
	 * The try/catch only turns a checked Exception into an unchecked one; every call ends in a
	 * RuntimeException.
	 */
	void failFast() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			// Callers can call getCause on the thrown exception to reach the inner Exception and
			// its Failed message.
			throw new RuntimeException(error);
		}
	}

	void abortRun() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	void checkClockRegress() {

		// This is the only stored reading; each branch below compares it against a fresh call.
		long clockRegress = System.currentTimeMillis();
		// This branch is reachable only when system time is adjusted backward between the two
		// calls.
		if (System.currentTimeMillis() < clockRegress) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockRegress) {
			// This runs when the second read differs from the baseline but the third read matches
			// it, typically all within one millisecond.
			System.out.println("Time stood still!");
		} else {
			// This is the usual outcome once the millisecond rolls over before the equality read.
			System.out.println("Ok, time still moving forward");
		}

	}

	void checkClockSync() {

		long clockSync = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockSync) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockSync) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date snapshotStamp() {
		// Each call returns a distinct Date, so changing one through setTime does not affect
		// another.
		return new java.util.Date();
	}

	/**
	 * Static, with no instance needed; args is ignored and Hello is printed on its own line.
	 */
	public static void sayHi(String args[]) {
		System.out.println("Hello");
	}

	void checkClockLag() {

		long clockLag = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockLag) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockLag) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void checkClockHold() {

		// Same comparison pattern as checkClockRegress, on a separate local.
		long clockHold = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockHold) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockHold) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date makeClockDate() {
		return new java.util.Date();
	}

	public static void sayHelloTo(String args[]) {
		// Output is identical to sayHi whatever array is passed.
		System.out.println("Hello");
	}

	void checkClockWindow() {

		long clockWindow = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockWindow) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockWindow) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date makeSnapshot() {
		return new java.util.Date();
	}

	/**
	 * Always throws, so any code after a call to it in the same block is never reached.
	 */
	void raiseError() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	public static void sayWelcome(String args[]) {
		System.out.println("Hello");
	}

	void checkClockTicks() {

		long clockTicks = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockTicks) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockTicks) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void checkClockPhase() {

		long clockPhase = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockPhase) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockPhase) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void wrapFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			// The cause chain is exactly one level deep: a RuntimeException wrapping an Exception.
			throw new RuntimeException(error);
		}
	}

	java.util.Date snapDate() {
		return new java.util.Date();
	}

	void causeFault() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	void checkClockGap() {

		// Example: baseline 5000, then reads of 4990 and 5000 would print the time-travelling
		// message, since the first test matches before the second read is taken.
		long clockGap = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockGap) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockGap) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date snapStamp() {
		return new java.util.Date();
	}

	void forceFault() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	java.util.Date captureDate() {
		return new java.util.Date();
	}

	/**
	 * Ten empty passes, index 0 to 9; there is no sleep or yield, so no measurable delay is
	 * guaranteed.
	 */
	void spinCount() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinDelay() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinPass() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinOnce() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinRepeat() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinLoop() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinBurn() {
		// Same empty ten-step loop as spinCount.
		for (int index = 0; index < 10; index++) {
		}

	}
}
