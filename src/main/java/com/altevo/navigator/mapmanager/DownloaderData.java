/*
 * Downloads map region data. catalogue fetches the server's region list and pairs each entry with
 * the state of the matching local file. startDownload fetches every selected out-of-date region on
 * a worker thread and posts progress in a notification. Local versions live in file modification
 * times: a finished download sets the time that catalogue later reads back. When the owner is a
 * DataDownloadScreen, each change is followed by DispatchRunnable kind 9, posted with that screen
 * on the main thread.
 */
package com.altevo.navigator.mapmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.altevo.navigator.NavigatorApplication;
import com.altevo.navigator.auto.DataDownloadScreen;
import com.altevo.navigator.mapmanager.region.RegionAction;
import com.altevo.navigator.mapmanager.region.RegionDcf;
import com.altevo.navigator_pro_car.R;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class DownloaderData
{
	private final Object owner;

	public DownloaderData(Object owner)
	{
		this.owner = owner;
	}

	// GET /maps lines: name;type;version;size;fileName
	public static List<RegionAction> catalogue(Context ctx) throws IOException
	{
		// Local files are looked up by name in the application's files/data directory.
		File dir = NavigatorApplication.instance.getStorage().getDataDirectory();
		List<RegionAction> list = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new URL(NavigatorApplication.serverUrl(ctx) + "/maps").openStream(), StandardCharsets.UTF_8)))
		{
			for (String line; (line = r.readLine()) != null; )
			{
				String[] p = line.split(";");
				File f = new File(dir, p[4]);
				boolean local = f.exists();
				// For a line ending ";1200;5000;alps.map", the server version is 1200 and the size
				// is 5000. If alps.map exists with a modification time of 1200000 ms, the local
				// version is 1200; otherwise the local version and size are -1. The type is
				// upper-cased after "REGION_". An unknown type, a short line or a non-numeric
				// number throws an unchecked exception rather than IOException.
				list.add(new RegionAction(p[0], RegionDcf.RegionType.valueOf("REGION_" + p[1].toUpperCase(Locale.US)), Long.parseLong(p[2]), Long.parseLong(p[3]), p[4],
						local ? f.lastModified() / 1000 : -1, local ? f.length() : -1));
			}
		}
		return list;
	}

	// wifiOnly is not enforced
	public void startDownload(Context ctx, DownloadFragment.DataDownloadType type, boolean b1, boolean b2, String dataDir, String tempDir, List regionActions, List additionalActions, boolean wifiOnly)
	{
		Context app = ctx.getApplicationContext();
		String base = NavigatorApplication.serverUrl(app) + "/maps/";
		List<RegionAction> todo = new ArrayList<>();
		for (Object o : regionActions)
		{
			RegionAction a = (RegionAction) o;
			// Selection and versions are read now, on the calling thread, so later toggles do not
			// change this run; a missing local file (-1) always qualifies.
			if (a.isSelected() && a.serverVersion > a.localVersion)
				todo.add(a);
		}
		new Thread(() -> {
			NotificationManager nm = app.getSystemService(NotificationManager.class);
			nm.createNotificationChannel(new NotificationChannel("download", app.getString(R.string.car_data_download), NotificationManager.IMPORTANCE_LOW));
			NotificationCompat.Builder n = new NotificationCompat.Builder(app, "download").setSmallIcon(R.drawable.ic_launcher_foreground)
					.setContentTitle(app.getString(R.string.car_data_download)).setOnlyAlertOnce(true);
			new File(tempDir).mkdirs();
			int done = 0;
			try
			{
				for (RegionAction a : todo)
				{
					// The progress counts regions finished before this one: with three regions it
					// shows 0 of 3, 1 of 3, then 2 of 3.
					nm.notify(779, n.setContentText(a.regionName).setProgress(todo.size(), done++, false).build());
					File tmp = new File(tempDir, a.fileName), f = new File(dataDir, a.fileName);
					try (InputStream in = new URL(base + a.fileName).openStream())
					{
						Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					// Because each download goes to the temp file first, the data file is replaced
					// only after a complete copy. An IOException stops the remaining regions and
					// leaves the current data file as it was.
					Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
					// Stores the server version as the modification time in milliseconds, so the
					// next catalogue reads it back: version 1200 becomes 1200000 ms, which reads
					// back as 1200.
					f.setLastModified(a.serverVersion * 1000);
					a.localVersion = a.serverVersion;
					a.localSize = f.length();
					refresh();
				}
				// With nothing to do, the loop is skipped and this message shows at once.
				n.setContentText(app.getString(R.string.text_all_selected_data_up_to_date));
			}
			catch (IOException e)
			{
				n.setContentText(e.toString());
			}
			// A max and progress of zero remove the bar, leaving only the final message.
			nm.notify(779, n.setProgress(0, 0, false).build());
			refresh();
		}).start();
	}

	private void refresh()
	{
		// Owners of any other type get no callback.
		if (owner instanceof DataDownloadScreen)
			new Handler(Looper.getMainLooper()).post(new unnamed.DispatchRunnable(owner, 9));
	}
}
