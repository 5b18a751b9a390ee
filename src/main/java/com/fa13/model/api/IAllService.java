/*
 * Declares reading All data from a directory and file name, reported through a long-operation
 * callback.
 */
package com.fa13.model.api;

import com.fa13.model.All;

public interface IAllService {

	void readAll(
			final String dataDir,
			final String allFileName,
			final ILongOperation<All> callback);

}
