/*
 * Holds the single-value download type enum that DownloaderData.startDownload takes.
 */
package com.altevo.navigator.mapmanager;

public class DownloadFragment
{
	public enum DataDownloadType
	{
		DOWNLOAD_DIRECT
	}
}
