package com.fa13.model.api;

import com.fa13.model.All;

/**
 * The result is delivered through the callback; readAll itself returns nothing.
 */
public interface IAllService {

	void readAll(
			final String manager,
			final String pass,
			final ILongOperation<All> callback);

}
