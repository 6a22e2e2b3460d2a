/*
 * Reports how many bytes the filesystem holding the given directory can still use.
 */
package com.altevo.navigator;

import java.io.File;

public class Installation
{
	public static long availableSpace(File dir)
	{
		return dir.getUsableSpace();
	}
}
