/*
 * Callback contract for a long task: it reports the start, progress values, and either a result or
 * a failure message.
 */
package com.fa13.model.api;

public interface ILongOperation<T> {
	public void onStart();
	public void onSuccess(final T result);
	public void onFailure(final String message);
	public void onProgressChanged(final int progress);
}
