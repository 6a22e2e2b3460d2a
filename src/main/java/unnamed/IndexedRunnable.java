/*
 * commit writes synchronously, so the cleared preferences are on disk when run returns; the
 * constructor keeps no kind.
 */
package unnamed;

import androidx.preference.PreferenceManager;
import com.altevo.navigator.NavigatorApplication;

public class IndexedRunnable implements Runnable
{
	public IndexedRunnable(int kind) {
	}

	@Override
	public void run() {
		// Kind 11 (the only one used): reset the settings
		PreferenceManager.getDefaultSharedPreferences(NavigatorApplication.instance).edit().clear().commit();
	}
}
