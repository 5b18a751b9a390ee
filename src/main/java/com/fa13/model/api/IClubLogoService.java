/*
 * Declares looking up a team's logo file by path and team id, returned through a callback.
 */
package com.fa13.model.api;

import java.io.File;

public interface IClubLogoService {

	void readLogo(
			final String path,
			final String teamId,
			final ILongOperation<File> callback);
}
