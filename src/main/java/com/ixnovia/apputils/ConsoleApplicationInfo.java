package com.ixnovia.apputils;

/*
 * Memento-styled class keeps information about the current application.
 *
 */
public class ConsoleApplicationInfo {
	/**
	 * Fields are public and read directly when the title block is printed.
	 */
	public String Product;
	public String Version;
	public int Build;
	/**
	 * No constructor sets Support, so hasSupport is false until a subclass assigns it.
	 */
	protected String Support;

	/**
	 * Default constructor initializes no properties
	 */
	public ConsoleApplicationInfo() {

	}

	/**
	 * Constructor requiring all properties of ConsoleApplicationInfo
	 */
	public ConsoleApplicationInfo(String product, String version, int build) {
		this.Product = product;
		this.Version = version;
		this.Build = build;
	}

	/**
	 * Whether support information is set
	 */
	public final boolean hasSupport() {
		return Support != null;
	}

}
