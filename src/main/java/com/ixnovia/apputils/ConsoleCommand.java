package com.ixnovia.apputils;

import java.util.ArrayList;

/**
 * The application is set by ConsoleApplication.addCommand; getConsole throws NullPointerException
 * before that.
 */
public abstract class ConsoleCommand {
	private ConsoleApplication app;
	protected ConsoleCommandInfo info;

	protected void setApplication(ConsoleApplication value) {
		app = value;
	}

	protected ConsoleApplication getApplication() {
		return app;
	}

	protected ConsoleScreen getConsole() {
		return app.getConsole();
	}

	/**
	 * Runs the command; a missing parameter prints a hint instead of failing.
	 * 
	 * @throws Exception
	 */
	final public void perform(String[] params) throws Exception {

		// doPerform never sees null, so implementations can test params.length.
		if (params == null)
			params = new String[0];

		try {
			doPerform(params);
		} catch (ArrayIndexOutOfBoundsException ex) {
			getConsole().println("A parameter was not passed properly. For help, type 'help " + getInfo().id + "'");
		}
	}

	/**
	 * Returns the description of this command, which appears in the help
	 * output.
	 */
	abstract public ConsoleCommandInfo getInfo();

	/**
	 * The subclass will do the work of the command here. Parameters
	 * are parsed.
	 */
	abstract protected void doPerform(String[] params) throws Exception;

	/**
	 * Whether a parameter equal to match (ignoring case) is present from
	 * startingParam on, such as 'YES' for affirmative.
	 */
	protected boolean findParam(String params[], String match, int startingParam) {
		// A null params or match, or a negative startingParam, throws inside the try and yields
		// false.
		try {
			for (int i = startingParam; i < params.length; i++)
				if (match.equalsIgnoreCase(params[i])) {
					return true;
				}
		} catch (Exception ex) {
			return false;
		}
		return false;
	}

	/**
	 * id is the key the application registers the command under. Null examples, notes or seeAlso
	 * make help skip those sections.
	 */
	public static class ConsoleCommandInfo {
		private String id;
		private String purpose;
		private String[] examples;
		private String seeAlso;
		private String[] notes;
		private String commandGroup;
		private ArrayList<ConsoleCommandParameter> parameters = new ArrayList<ConsoleCommandParameter>();

		public ConsoleCommandInfo(String command, String purpose, String[] examples, String seeAlso, String[] notes, String commandGroup) {
			this.id = command;
			this.purpose = purpose;
			this.examples = examples;
			this.seeAlso = seeAlso;
			this.notes = notes;
			this.commandGroup = commandGroup;
		}

		/**
		 * Get the specific command call for this command, for example, 'exit'
		 */
		public String getCommand() {
			return this.id;
		}

		/**
		 * Get the one-liner explanation of this command.
		 */
		protected String getPurpose() {
			return this.purpose;
		}

		/**
		 * Get a list of examples demonstrating the use of this command.
		 */
		protected String[] getExamples() {
			return examples;
		}

		/**
		 * Get the commands similar in function to this command.
		 */
		protected String getSeeAlso() {
			return this.seeAlso;
		}

		/**
		 * Get an array of notes the user should know about when using this command.
		 */
		protected String[] getNotes() {
			return this.notes;
		}

		/**
		 * Get the category or "group" in which the command is sub-categorized.
		 */
		public String getGroup() {
			return this.commandGroup;
		}

		public void setGroup(String group) {
			this.commandGroup = group;
		}

		public void addParameter(ConsoleCommandParameter param) {
			this.parameters.add(param);
		}

		public int numberOfParameters() {
			return this.parameters.size();
		}

		public ConsoleCommandParameter getParameter(int index) {
			return this.parameters.get(index);
		}
	}
}
