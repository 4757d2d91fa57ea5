/*
 * Builds strings of random characters drawn from a source set.
 */
package com.valmetra.sdk.util;

import java.util.Random;

public class RandomUtils {
	private static final Random random = new Random();

	/** length characters picked at random from source. */
	public static String getRandom(String source, int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each pick is independent, so characters may repeat; an empty source throws from
			// nextInt.
			builder.append(source.charAt(random.nextInt(source.length())));
		}
		return builder.toString();
	}
}
