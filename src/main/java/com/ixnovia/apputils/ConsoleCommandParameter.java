/*
 * Describes one command parameter for the help output, which brackets it when required is false
 * and prefixes '-' when isSwitch is true.
 */
package com.ixnovia.apputils;

public class ConsoleCommandParameter {

	public ConsoleCommandParameter() {
	};

	public ConsoleCommandParameter(String name, String information, boolean required, boolean isSwitch, String defaultValue) {
		this.name = name;
		this.isSwitch = isSwitch;
		this.required = required;
		this.information = information;
		this.defaultValue = defaultValue;
	}

	public String name;
	public boolean isSwitch;
	public boolean required;

	/**
	 * What to provide.
	 */
	public String information;
	public String defaultValue;
}
