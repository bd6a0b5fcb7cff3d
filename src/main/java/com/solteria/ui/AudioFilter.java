/*
 * Accepts file names ending in lowercase .amr, ignoring the directory.
 */
package com.solteria.ui;

import java.io.File;
import java.io.FilenameFilter;

class AudioFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return (name.endsWith(".amr"));
	}
}
