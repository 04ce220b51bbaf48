package com.google.wellalin.fusiontables;

import java.nio.charset.StandardCharsets;

/**
 * Percent-escapes text for URLs: letters, digits and the safe characters stay, a space may become '+',
 * everything else becomes %XX of its UTF-8 bytes.
 */
public class _PercentEscaper {
	private final String safeChars;
	private final boolean plusForSpace;

	public _PercentEscaper(String safeChars, boolean plusForSpace) {
		this.safeChars = safeChars;
		this.plusForSpace = plusForSpace;
	}

	public String escape(String text) {
		StringBuilder sb = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || safeChars.indexOf(c) >= 0) {
				sb.append(c);
			} else if (c == ' ' && plusForSpace) {
				sb.append('+');
			} else {
				sb.append(String.format("%%%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
