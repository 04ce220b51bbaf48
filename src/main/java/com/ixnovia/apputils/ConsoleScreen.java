/*
 * Writes text to a PrintWriter over the given stream, flushing after each call and copying the
 * same text to a log file while one is open. It reads answers from System.in. While logpw is set,
 * prompts print their message but skip reading input.
 */
package com.ixnovia.apputils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;

public class ConsoleScreen {

	private ConsolePrompt prompt = new ConsolePrompt();

	public ConsoleScreen(PrintStream os) {
		this.pw = new PrintWriter(os);
		// An empty root and branch "/" give ":/# ", but only once the prompt is shown; until then
		// prompt() prints nothing.
		this.prompt.resetStyleLinux("", "/");
	}

	public ConsolePrompt getPrompt() {
		return this.prompt;
	}

	private PrintWriter pw = new PrintWriter(System.out);
	private PrintWriter logpw = null;
	private FileOutputStream logfos = null;
	// one reader for all prompts, so buffered input is not lost between them
	private BufferedReader input = null;

	public void openLog(String fileName) throws Exception {
		try {
			logfos = new FileOutputStream(fileName);
			logpw = new PrintWriter(logfos);
		} catch (Exception ex) {
			closeLog();
			throw ex;
		}
	}

	public void closeLog() throws Exception {

		// Closing the writer also closes logfos beneath it; the stream is closed directly only
		// when the writer was never created.
		if (logpw != null) {
			try {
				logpw.close();
			} finally {
				logpw = null;
			}

		} else if (logfos != null) {
			logfos.close();
		}

	}

	public void print(String message, boolean indent) {

		if (indent)
			pw.print(prompt.getIndent());

		pw.print(message);
		pw.flush();

		if (logpw != null) {
			if (indent)
				logpw.print(prompt.getIndent());
			logpw.print(message);
			logpw.flush();
		}

	}

	public void println(String message) {
		println(message, false);
	}

	public String write(byte[] data, int sizeRead) {

		// Copies only the first sizeRead bytes and decodes them with the platform default charset.
		final byte[] bytes = new byte[sizeRead];

		System.arraycopy(data, 0, bytes, 0, sizeRead);

		String result = new String(bytes);

		pw.print(result);
		pw.flush();

		if (logpw != null) {
			logpw.print(result);
			logpw.flush();
		}

		return result;

	}

	public void println() {
		pw.println();
		pw.flush();
		if (logpw != null) {
			logpw.println();
			logpw.flush();
		}
	}

	public void println(String message, boolean indent) {
		print(message, indent);
		println();
	}

	public String prompt() throws Exception {
		return prompt(prompt.toString());
	}

	public String prompt(String message) throws Exception {
		return prompt(message, null);
	}

	/* return default if logging only */
	private String prompt(String message, String defaultValue) throws Exception {
		if (message != null)
			print(message, false);

		if (logpw != null)
			return defaultValue;
		else {
			if (input == null)
				input = new BufferedReader(new InputStreamReader(System.in));
			return input.readLine();
		}
	}

	public boolean promptYN(String message) throws Exception {
		String result = prompt(message + "  (y=yes n=no) > ", "y");
		// Only a lowercase 'y' as the first character counts as yes, so "Y" returns false; with a
		// log open, the default "y" answers yes.
		if (result != null && result.length() > 0 && result.charAt(0) == 'y')
			return true;
		return false;
	}

}
