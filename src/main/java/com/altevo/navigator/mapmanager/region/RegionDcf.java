/*
 * Lists the kinds a region entry can have: map, sound or required data.
 */
package com.altevo.navigator.mapmanager.region;

public class RegionDcf
{
	public enum RegionType
	{
		REGION_MAP, REGION_SOUND, REGION_REQUIRED
	}
}
