/*
 * Unrelated package-private helpers that share no fields, so they can be called in any order. The
 * clock checks store one System.currentTimeMillis reading in a local, compare it with later
 * readings and print one of three messages. The date helpers return a new java.util.Date, and the
 * failure helpers end by throwing a RuntimeException. The static helpers print Hello, and the spin
 * helpers run an empty ten-step loop. No method here calls another.
 */
package com.garmetra.plugin.clock;

public class ClockChecker {

	void checkClockDirection() {

		// The baseline is read once, but each condition below calls currentTimeMillis again, so
		// the two tests may compare against different later readings.
		long direction = System.currentTimeMillis();
		// This can only be true if the wall clock was set backward between reads, because
		// currentTimeMillis follows system time rather than a monotonic source.
		if (System.currentTimeMillis() < direction) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == direction) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void verifyClockOrder() {

		// Same three-way comparison as checkClockDirection; only the local name differs.
		long clockOrder = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockOrder) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockOrder) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date snapshotDate() {
		// The no-argument Date constructor stamps the current time in milliseconds, and each call
		// allocates a separate mutable instance.
		return new java.util.Date();
	}

	java.util.Date newDate() {
		return new java.util.Date();
	}

	void failWrapped() {
		try {
			// The checked Exception is caught straight away by the block below, so the method
			// needs no throws clause.
			throw new Exception("Failed");
		} catch (Exception error) {
			// Wrapping keeps the original as the cause, so its Failed message shows in the stack
			// trace; the method never returns normally.
			throw new RuntimeException(error);
		}
	}

	void checkClockStall() {

		long clockStall = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockStall) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockStall) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date makeDate() {
		return new java.util.Date();
	}

	java.util.Date dateSnapshot() {
		return new java.util.Date();
	}

	java.util.Date buildDate() {
		return new java.util.Date();
	}

	void checkClockJitter() {

		long clockJitter = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockJitter) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockJitter) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	/**
	 * Behaves like failWrapped: callers get a RuntimeException whose getCause is an Exception with
	 * the message Failed.
	 */
	void raiseFailure() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	/**
	 * Static and never reads args, so even a null array works; it prints Hello followed by the
	 * platform line separator.
	 */
	public static void printHello(String args[]) {
		System.out.println("Hello");
	}

	void checkClockSkew() {

		long clockSkew = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockSkew) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockSkew) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void triggerFault() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	void throwFault() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	/**
	 * Same output as printHello, and args is likewise unused.
	 */
	public static void greetUser(String args[]) {
		System.out.println("Hello");
	}

	void checkClockAlignment() {

		long clockAlignment = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockAlignment) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockAlignment) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	public static void announceHello(String args[]) {
		System.out.println("Hello");
	}

	void checkClockBounds() {

		// Within the same millisecond both later reads can equal this value, and then the
		// stood-still message prints.
		long clockBounds = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockBounds) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockBounds) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	void checkClockRate() {

		long clockRate = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockRate) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockRate) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	/**
	 * Despite the name, nothing is copied; a new Date for the current moment is built on each
	 * call.
	 */
	java.util.Date dateNowCopy() {
		return new java.util.Date();
	}

	void failHard() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			throw new RuntimeException(error);
		}
	}

	void checkClockOrder() {

		long clockOrder = System.currentTimeMillis();
		if (System.currentTimeMillis() < clockOrder) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == clockOrder) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date issueDate() {
		return new java.util.Date();
	}

	void spinIdle() {
		// The loop runs ten times, index 0 through 9, with an empty body, so nothing outside it
		// changes.
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinWait() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void pauseLoop() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void idleTicks() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void burnCycles() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void stallCycles() {
		// Like spinIdle: ten empty iterations, and the counter is local and then discarded.
		for (int index = 0; index < 10; index++) {
		}

	}
}
