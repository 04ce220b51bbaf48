/*
 * Keeps a GregorianCalendar that each click() advances by increment units of calIncrementType
 * while counting steps. When the count reaches steps, it rewinds the calendar to startTime and
 * calls the inherited clocked().
 */
package com.ixnovia.apputils;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Walks a calendar forward from startTime by increment units of calIncrementType, wrapping after
 * steps clicks.
 */
class CalendarIteratorDimension extends IteratorDimension {

	private GregorianCalendar calendar;
	private long startTime;
	private int calIncrementType;
	private int increment;
	private int steps;
	private int currentstep = 0;

	public CalendarIteratorDimension(long startTime, int calIncrementType, int increment, int steps) {
		this.calendar = new GregorianCalendar();
		this.startTime = startTime;
		this.calIncrementType = calIncrementType;
		this.increment = increment;
		this.steps = steps;
		this.calendar.setTime(new Date(startTime));
	}

	@Override
	public void click() {
		this.calendar.add(calIncrementType, increment);
		this.currentstep++;
		// With steps 3, the third click resets currentstep to 0 and the calendar to startTime
		// before clocked() runs, so position() stays within 0..steps-1.
		if (this.currentstep == this.steps) {
			this.reset();
			this.clocked();
		}
	}

	@Override
	public void reset() {
		this.currentstep = 0;
		this.calendar.setTime(new Date(this.startTime));
	}

	@Override
	public double getValue() {
		// Epoch milliseconds of the current calendar time, widened to double.
		return this.calendar.getTime().getTime();
	}

	@Override
	public int position() {
		return this.currentstep;
	}

	@Override
	public String toString() {
		return this.calendar.getTime().toString();
	}

}
