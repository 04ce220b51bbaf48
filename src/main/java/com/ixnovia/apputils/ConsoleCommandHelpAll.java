/*
 * Implements the built-in help command over the owning application's command map. With no argument
 * it lists every command with its purpose. With a command name it prints that command's summary,
 * usage, parameters, notes, examples and see-also. With -s it asks for a file name and writes an
 * HTML table of all commands. Listing order follows the application's HashMap, so it is not
 * sorted. setApplication must have run first, which the application's addCommand does on
 * registration.
 */
package com.ixnovia.apputils;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

class ConsoleCommandHelpAll extends ConsoleCommand {

	/**
	 * Declares its own info under the id "help", the key the application's printHelp uses to look
	 * this command up.
	 */
	private ConsoleCommandInfo info = new ConsoleCommandInfo("help", "Display help for a command", null, null, null, null);

	public ConsoleCommandHelpAll() {

	}

	@Override
	public ConsoleCommandInfo getInfo() {
		return this.info;
	}

	/**
	 * Prints a list of all the commands and their purpose.
	 * 
	 * @throws Exception
	 */
	private void printHelpAsMenu() throws Exception {
		Iterator<ConsoleCommand> it = getApplication().getCommands();

		while (it.hasNext()) {
			ConsoleCommand cc = it.next();
			getConsole().println(getInfo(cc));
		}
	}

	private void printHelpHTML(PrintStream out) throws Exception {
		Iterator<ConsoleCommand> it = getApplication().getCommands();

		out.println("<table>");
		while (it.hasNext()) {
			ConsoleCommand cc = it.next();
			printCommandHelpHTML(cc, out);
			out.flush();
		}
		out.println("</table>");
	}

	@Override
	public void doPerform(String[] args) throws Exception {

		// just print the list of commands
		if (args.length == 0) {
			printHelpAsMenu();
		}

		// print help only of that command
		else {

			// The first argument is tried as a command name before -s is considered, so "help -s"
			// stores help only when no command is named "-s". A -s later in the line, as in "help
			// x -s", also triggers it when x is unknown.
			ConsoleCommand cmd = getApplication().get(args[0]);
			if (cmd != null)
				printCommandHelpConsole(getApplication().get(args[0]));
			else if (findParam(args, "-s", 0))
				promptToStoreHelp();
			else
				// we dont know what to print help for
				getApplication().printCommandNotFound(args[0]);
		}

	}

	/**
	 * Includes purpose and command but no details.
	 * 
	 * @throws Exception
	 */
	private String getInfo(ConsoleCommand command) throws Exception {
		StringBuffer sb = new StringBuffer();
		String id = command.getInfo().getCommand();

		sb.append(id);
		// Pads the id to 14 columns so purposes line up: "exit" gets 10 spaces before "- ", while
		// ids of 14 or more characters get none.
		for (int i = 0; i < 14 - id.length(); i++) {
			sb.append(" ");
		}
		sb.append("- ");
		sb.append(command.getInfo().getPurpose());
		return sb.toString();
	}

	/**
	 * Store help information into a HTML file.
	 * 
	 * @throws Exception
	 */
	private void promptToStoreHelp() throws Exception {

		String fileName = getConsole().prompt("Enter a filename: ");
		FileOutputStream fos = new FileOutputStream(fileName);
		try {
			printHelpHTML(new PrintStream(fos));
			getConsole().println("Help file was saved");
		} finally {
			// Closing the file stream in finally releases it even if writing the HTML throws.
			fos.close();
		}
	}

	private void printCommandHelpHTML(ConsoleCommand command, PrintStream out) throws Exception {

		out.println("<tr>");
		out.println("<td>" + command.getInfo().getCommand() + "</td>");
		out.println("<td>" + command.getInfo().getPurpose() + "</td>");
		out.println("<td>" + getParameterCallingInfo(command) + "</td>");
		out.println("<td>" + command.getInfo().getSeeAlso() + "</td>");
		out.println("</tr>");
	}

	private String getParameterCallingInfo(ConsoleCommand command) {
		StringBuffer parameterCallingInfo = new StringBuffer();
		// Each parameter adds a leading space, with optional ones in brackets and switches
		// prefixed by '-'. A required file and an optional switch v yield " file [-v]", which is
		// appended straight after the command name.
		for (int i = 0; i < command.getInfo().numberOfParameters(); i++) {
			parameterCallingInfo.append(' ');
			if (!command.getInfo().getParameter(i).required) {
				parameterCallingInfo.append('[');
			}
			if (command.getInfo().getParameter(i).isSwitch) {
				parameterCallingInfo.append('-');
			}
			parameterCallingInfo.append(command.getInfo().getParameter(i).name);
			if (!command.getInfo().getParameter(i).required) {
				parameterCallingInfo.append(']');
			}
		}
		return parameterCallingInfo.toString();
	}

	private void printCommandHelpConsole(ConsoleCommand command) throws Exception {
		String parameterCallingInfo = getParameterCallingInfo(command);

		getConsole().println("SUMMARY: " + command.getInfo().getPurpose());
		getConsole().println("USAGE");
		getConsole().println(command.getInfo().getCommand() + parameterCallingInfo);

		if (command.getInfo().numberOfParameters() > 0) {
			getConsole().println("PARAMETERS");
			for (int i = 0; i < command.getInfo().numberOfParameters(); i++) {
				getConsole().println(command.getInfo().getParameter(i).name + ((command.getInfo().getParameter(i).required) ? ": " : " [optional]: ") + command.getInfo().getParameter(i).information);
			}
		}

		// Notes, examples and see-also are printed only when their values are non-null; an empty
		// array prints just its heading.
		if (command.getInfo().getNotes() != null) {
			getConsole().println("NOTES");
			for (int i = 0; i < command.getInfo().getNotes().length; i++) {
				getConsole().println(command.getInfo().getNotes()[i]);
			}
		}

		if (command.getInfo().getExamples() != null) {
			getConsole().println("EXAMPLES");
			for (int i = 0; i < command.getInfo().getExamples().length; i++) {
				getConsole().println(command.getInfo().getExamples()[i]);
			}
		}

		if (command.getInfo().getSeeAlso() != null) {
			getConsole().println("SEE ALSO: " + command.getInfo().getSeeAlso());
		}
	}
}
