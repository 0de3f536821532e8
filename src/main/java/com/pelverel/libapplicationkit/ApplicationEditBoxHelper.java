/*
 * Keeps the ResizeLayout that was passed to its constructor.
 */
package com.pelverel.libapplicationkit;

public class ApplicationEditBoxHelper {
	private final ResizeLayout _frameLayout;

	public ApplicationEditBoxHelper(ResizeLayout layout) {
		_frameLayout = layout;
	}
}
