package com.ixnovia.apputils;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Responsible for performing actions based on command line input.
 * Maintains a list of commands and is generic to any user interface.
 */
public abstract class ConsoleApplication {

	/**
	 * Allows a subclass a way to initialize itself before it is used or printed
	 * out as a prompt. Called immediately after command initiailization.
	 */
	protected void afterInit() {

	}

	/**
	 * Allows a subclass to intervene before application termination.
	 * Still gets called for unhandled application exceptions.
	 */
	protected void beforeExit() {

	}

	protected ConsoleScreen console;
	private String userName;
	private String osName;

	/**
	 * Built-in commands go in first. Their failures are swallowed, but a subclass command reusing
	 * a taken name throws out of the loop below and aborts init.
	 */
	private void init(String userName, String operatingSystem,
			PrintStream out) throws Exception {

		this.console = new ConsoleScreen(out);
		this.userName = userName;
		this.osName = operatingSystem;

		try {
			addCommand(new ConsoleCommandHelpAll());
			addCommand(new Exit());
			addCommand(new License());
		} catch (Exception e) {

		}

		for (ConsoleCommand command : initCommands(userName, operatingSystem)) {
			addCommand(command);
		}
		// Runs only after every command is registered, so afterInit may look commands up.
		afterInit();

	}

	public ConsoleScreen getConsole() {
		return this.console;
	}

	abstract public ConsoleApplicationInfo getInfo();

	// override this to provide command initialization and to build
	// the custom commands that occur in the application
	protected abstract List<ConsoleCommand> initCommands(String userName,
			String osName);

	private HashMap<String, ConsoleCommand> commands = new HashMap<String, ConsoleCommand>();

	/**
	 * Command names are unique keys. The application is attached before the command is stored,
	 * because ConsoleCommand.getConsole needs it.
	 */
	private void addCommand(ConsoleCommand command) throws Exception {
		String cmd = command.getInfo().getCommand();
		if (commands.get(cmd) != null)
			throw new Exception("Command exists: " + cmd);

		command.setApplication(this);
		commands.put(cmd, command);
	}

	protected ConsoleCommand get(String command) {
		return commands.get(command);
	}

	/**
	 * getParams(args) joins and re-splits args, so quoted words spread over several entries become
	 * one parameter again.
	 */
	protected void perform(String command, String[] args) throws Exception {
		ConsoleCommand cmd = get(command);
		if (cmd != null) {
			cmd.perform(getParams(args));
		} else
			printCommandNotFound(command);
	}

	/**
	 * Returns null, not an empty array, when nothing lies past starting; ConsoleCommand.perform
	 * turns null into an empty array. Example: {"help","exit"} from 1 gives {"exit"}.
	 */
	public String[] getParams(String[] preargs, int starting) {
		String[] args = null;
		if (preargs.length > starting) {
			args = new String[preargs.length - starting];
			for (int i = starting; i < preargs.length; i++) {
				args[i - starting] = preargs[i];
			}
		}
		return args;
	}

	@Deprecated
	public static void printStandardTitleBlock(final String product,
			final String version, final int build) throws Exception {
		// A throwaway application writing to System.out, built only to reach the instance title
		// block.
		class ConsoleApplicationImpl extends ConsoleApplication {

			public ConsoleApplicationImpl() throws Exception {
				super.init("admin", "OS", System.out);
			}

			@Override
			public ConsoleApplicationInfo getInfo() {
				ConsoleApplicationInfo info = new ConsoleApplicationInfo();
				info.Build = build;
				info.Version = version;
				info.Product = product;
				return info;
			}

			@Override
			protected List<ConsoleCommand> initCommands(String userName,
					String operatingSystem) {
				return new ArrayList<ConsoleCommand>();
			}
		}
		ConsoleApplicationImpl i = new ConsoleApplicationImpl();
		i.printStandardTitleBlock(new String[] { product }, version, build);
	}

	private void exec(String commandLine) throws Exception {

		if (commandLine == null)
			return;

		if (commandLine.length() == 0)
			return;

		// The first token names the command, and the rest become its parameters.
		String command = null;
		final String[] preargs = getParams(commandLine);
		// a line of only spaces yields no parameters
		if (preargs.length == 0)
			return;
		command = preargs[0];

		ConsoleCommand c = get(command);
		// if we find a predefined command
		if (c != null) {
			c.perform(getParams(preargs, 1));

		} else {
			printCommandNotFound(command);
		}
	}

	protected final void printCommandNotFound(String name) {
		console.println("Command not available: " + name);
		console.println("Type help for a list of available commands");
		console.println();
	}

	protected final Iterator<ConsoleCommand> getCommands() {
		// HashMap order is unspecified, so help lists commands in no fixed order.
		return commands.values().iterator();
	}

	/**
	 * Prints help for the commands in the application.
	 *
	 * @throws Exception
	 */
	final public void printHelp() throws Exception {
		commands.get("help").perform(null);
	}

	/**
	 * A failing command prints its stack trace and the loop goes on. Only a null line, at end of
	 * input or while a log is open, stops it.
	 */
	protected void promptUntilEnd() throws Exception {
		// forever
		for (;;) {
			String command = console.prompt();
			// end of the input stream ends the loop
			if (command == null) {
				console.println("A 'Null' was passed on the command line - program will terminate");
				break;
			}
			try {
				exec(command);
			} catch (Exception ex) {
				ex.printStackTrace(System.out);
				console.println("For information on this command, type: help " + command);
			}
			console.println();
		}
	}

	public void printStandardTitleBlock() throws Exception {
		printStandardTitleBlock(new String[] { getInfo().Product },
				getInfo().Version, getInfo().Build);
	}

	/**
	 * Null product lines print as blank lines. The year is read from the clock at each call.
	 */
	public void printStandardTitleBlock(String productInfo[], String version,
			int build) throws Exception {
		final GregorianCalendar gc = new GregorianCalendar();
		console.println("_______________________________________________");
		if (productInfo != null) {
			for (int i = 0; i < productInfo.length; i++) {
				console.println((productInfo[i] != null) ? productInfo[i] : "");
			}

		}
		console.print("Version ", false);
		console.print(version, false);
		console.print(" (build ", false);
		console.print("" + build, false);
		console.println(")");
		console.print("                        Copyright (c) 2002-", false);

		console.println("" + gc.get(java.util.Calendar.YEAR));
		console.println("                            www.examplecorp.example");
		console.println();
		console.println("Use of this product is restricted by your");
		console.println("current EXAMPLECORP software license agreement");
		console.println("_______________________________________________");
		console.println();

	}

	protected static final void run(ConsoleApplication application,
			boolean printStandardTitleBlock, String[] args) throws Exception {

		// Failures here or in the title block leave beforeExit uncalled; only the prompt loop is
		// covered by finally.
		application.init(System.getProperty("user.name"), System.getProperty("os.name"), System.out);
		if (printStandardTitleBlock)
			application.printStandardTitleBlock();

		try {
			application.promptUntilEnd();
		} finally {
			application.beforeExit();
		}
	}

	/**
	 * Entries are joined with single spaces and split again. Example: {"a", "\"b", "c\""} becomes
	 * "a \"b c\"", then {"a", "b c"}.
	 */
	public static String[] getParams(String[] args) {

		final StringBuffer sb = new StringBuffer();

		if (args == null)
			return new String[0];

		for (int i = 0; i < args.length - 1; i++) {
			sb.append(args[i]);
			sb.append(' ');
		}
		if (args.length > 0)
			sb.append(args[args.length - 1]);
		return getParams(sb.toString());
	}

	/**
	 * Splits a line into parameters separated by spaces. Text between double
	 * quotes is kept as one parameter, spaces included.
	 */

	public static String[] getParams(String line) {

		if (line == null)
			return new String[0];
		// trim removes tabs at the ends, but inside the line only ' ' separates parameters, so
		// tabs stay in parameters.
		line = line.trim();

		if (line.length() == 0)
			return new String[0];

		ArrayList<String> list = new ArrayList<String>();

		// the parameter we are currently processing
		StringBuffer param = null;

		boolean insideQuotes = false;
		// Runs one past the end so the last unfinished parameter is flushed. An unclosed quote
		// keeps the rest of the line as one parameter.
		for (int i = 0; i <= line.length(); i++) {

			//
			// if we've reached the end of the line, and we have a parameter
			// in progress, add it to the list
			//
			if (i == line.length()) {
				if (param != null)
					list.add(param.toString());
			}
			//
			// if we find a starting or finishing quote
			//
			else if (line.charAt(i) == '"') {
				//
				// if we are in the middle of working on a parameter,
				// we've come to the end of this parameter, so add
				// it to the list
				//
				if (param != null) {
					// A quote ends any parameter in progress. ab"cd" gives {"ab","cd"}, and ""
					// gives one empty parameter.
					list.add(param.toString());
					param = null;
					insideQuotes = false;
				}
				//
				// we must be at the beginning of the parameter
				//
				else {

					param = new StringBuffer();
					insideQuotes = true;
				}

			}
			//
			// a space either belongs to a quoted parameter, ends the
			// current parameter, or is skipped between parameters
			//
			else if (line.charAt(i) == ' ') {
				//
				// if we're in the middle of working on a parameter, we must
				// have just reached the space at the end, so put this value
				// into the list and make the parameter null
				//
				if (param != null) {
					if (insideQuotes) {
						param.append(line.charAt(i));
					} else {
						list.add(param.toString());
						param = null;
					}
				}
			}
			//
			// we found a non-space. If we are not in the middle of
			// processing a parameter, we must be at the beginning of one,
			// so create a new one
			//
			else {
				if (param == null)
					param = new StringBuffer();

				param.append(line.charAt(i));

			}

		}
		//
		// copy list to array
		//
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			result[i] = list.get(i).toString();
		}

		return result;

	}
}
