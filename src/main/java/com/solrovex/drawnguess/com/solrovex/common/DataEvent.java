/*
 * Carries an int command code and an optional payload Object; the one-argument constructor leaves
 * the payload null, and both fields can be changed later through the setters.
 */
package com.solrovex.drawnguess.com.solrovex.common;

public class DataEvent {
	private int mCommand;
	private Object mData;

	public DataEvent(int command) {
		mCommand = command;
	}

	public DataEvent(int command, Object data) {
		mCommand = command;
		mData = data;
	}

	public int getCommand() {
		return mCommand;
	}

	public void setCommand(int command) {
		mCommand = command;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}
}
