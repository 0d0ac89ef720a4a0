/*
 * Program entry point: main only constructs an AppFactory and ignores its arguments.
 */
package com.peldevik.client;

public class Peldevik
{

	public static void main(String args[]) {
		new AppFactory();
	}
}
