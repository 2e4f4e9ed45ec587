/*
 * Standalone helpers with no fields or calls between methods. Most are static printers that ignore
 * their args array and print Hello. The others are clock checks that compare one stored
 * currentTimeMillis reading with two later ones, Date factories, one method that always throws a
 * wrapped RuntimeException, and empty ten-step loops.
 */
package com.garmetra.plugin.greeting;

public class GreetingPrinter {

	java.util.Date dateStamp() {
		// A new Date stamped with the current time, created on each call.
		return new java.util.Date();
	}

	/**
	 * Static and independent of args; it writes Hello and a line separator to System.out.
	 */
	public static void printHello(String args[]) {
		System.out.println("Hello");
	}

	void checkClockStamp() {
			
		// Stored once; each comparison below reads the clock again rather than reusing one second
		// value.
		long stampTime = System.currentTimeMillis();
		// Matches only when system time moved backward between reads.
		if (System.currentTimeMillis() < stampTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == stampTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	public static void printGreeting(String args[]) {
		System.out.println("Hello");
	}

	void failWithError() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			// Wrapping keeps the Failed message available through getCause.
			throw new RuntimeException(error);
		}
	}

	void checkClockSkip() {
			
		// Example: baseline 3000 with later reads of 3000 and 3000 gives the stood-still message.
		long skipTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < skipTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == skipTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date currentStamp() {
		return new java.util.Date();
	}

	public static void printHelloAgain(String args[]) {
		System.out.println("Hello");
	}

	java.util.Date stampNow() {
		// Each result is a separate mutable Date instance.
		return new java.util.Date();
	}

	void checkClockPulse() {
			
		long pulseTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < pulseTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == pulseTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	public static void announceGreeting(String args[]) {
		System.out.println("Hello");
	}

	public static void displayHello(String args[]) {
		System.out.println("Hello");
	}

	void checkClockTrend() {
			
		// The same comparison as checkClockStamp, on a separate local.
		long trendTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < trendTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == trendTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	java.util.Date dateNow() {
		return new java.util.Date();
	}

	void checkClockStep() {
			
		long stepTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < stepTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == stepTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	/**
	 * Same output as printHello; args is unused.
	 */
	public static void sayHello(String args[]) {
		System.out.println("Hello");
	}

	public static void broadcastHello(String args[]) {
		System.out.println("Hello");
	}

	void raiseCrash() {
		try {
			throw new Exception("Failed");
		} catch (Exception error) {
			// Always throws, so this method has no normal return path.
			throw new RuntimeException(error);
		}
	}

	void checkClockFlow() {
			
		long flowTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < flowTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == flowTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	public static void printWelcome(String args[]) {
		System.out.println("Hello");
	}

	void checkClockPeriod() {
			
		// A baseline for the three-way check; the two comparisons each take their own newer
		// reading.
		long periodTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < periodTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == periodTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	public static void showGreeting(String args[]) {
		System.out.println("Hello");
	}

	void checkClockEpoch() {
			
		// The name notwithstanding, this is the raw currentTimeMillis value, measured from the
		// Unix epoch.
		long epochTime = System.currentTimeMillis();
		if (System.currentTimeMillis() < epochTime) {
			System.out.println("Time travelling, woo hoo!");
		} else if (System.currentTimeMillis() == epochTime) {
			System.out.println("Time stood still!");
		} else {
			System.out.println("Ok, time still moving forward");
		}

	}

	public static void logHello(String args[]) {
		System.out.println("Hello");
	}

	public static void emitHello(String args[]) {
		System.out.println("Hello");
	}

	/**
	 * Static printer that prints Hello whatever array is passed.
	 */
	public static void writeHello(String args[]) {
		System.out.println("Hello");
	}

	void spinFrames() {
		// Ten empty iterations, index 0 through 9, with no side effects.
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinSlices() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinRounds() {
		for (int index = 0; index < 10; index++) {
		}

	}

	void spinTicks() {
		// Same as spinFrames: a local counter, an empty body and nothing returned.
		for (int index = 0; index < 10; index++) {
		}

	}
}
