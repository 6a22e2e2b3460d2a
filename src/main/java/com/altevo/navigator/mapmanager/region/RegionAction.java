/*
 * Pairs one region's fixed server version and size with its local version and size, which stay
 * writable, and a selection flag read through isSelected.
 */
package com.altevo.navigator.mapmanager.region;

// versions in seconds; local ones -1 without a local copy
public class RegionAction
{
	public final String regionName, fileName;
	public final RegionDcf.RegionType regionType;
	public final long serverVersion, size;
	public long localVersion, localSize;
	/**
	 * Written directly by callers; isSelected only reads it.
	 */
	public boolean selected;

	public RegionAction(String regionName, RegionDcf.RegionType regionType, long serverVersion, long size, String fileName, long localVersion, long localSize)
	{
		this.regionName = regionName;
		this.regionType = regionType;
		this.serverVersion = serverVersion;
		this.size = size;
		this.fileName = fileName;
		this.localVersion = localVersion;
		this.localSize = localSize;
	}

	public boolean isSelected()
	{
		return selected;
	}
}
