/*
 * Action that Listeners.notify applies to each registered listener, on the event dispatch thread.
 */
package com.peldevik.client.util;

public interface IListenerCaller<T> {
	public void call(T t);
}
