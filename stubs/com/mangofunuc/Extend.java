// Stand-in for the channel SDK's extras, which can't be had here.
package com.mangofunuc;

public class Extend {

	/** The stand-in's own channel type. */
	public static final int CHANNEL_TYPE = 9;

	private static final Extend INSTANCE = new Extend();

	public static Extend getInstance() {
		return INSTANCE;
	}

	public int getChannelType() {
		return CHANNEL_TYPE;
	}
}
