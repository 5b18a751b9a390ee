/*
 * Common contract for objects that expose an integer x and y position.
 */
package com.fa13.model.video;

public interface VideoPrimitive {
	int getX();
	int getY();
}
