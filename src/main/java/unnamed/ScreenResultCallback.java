/*
 * Car-screen callback. A permission answer either toasts the refusal or replaces the asking screen
 * with MainScreen, and a screen result sets SearchScreen's engine and redraws it.
 */
package unnamed;

import androidx.car.app.CarToast;
import androidx.car.app.OnRequestPermissionsListener;
import androidx.car.app.OnScreenResultListener;
import androidx.car.app.Screen;

import com.altevo.navigator.auto.MainScreen;
import com.altevo.navigator.auto.SearchScreen;
import com.altevo.navigator_pro_car.R;

import java.util.List;

// kind 23: permission answer, 27: search engine chosen (each has its own method)
public final class ScreenResultCallback implements OnRequestPermissionsListener, OnScreenResultListener
{
	private final Screen screen;

	public ScreenResultCallback(Screen screen, int kind)
	{
		this.screen = screen;
	}

	@Override
	public void onRequestPermissionsResult(List<String> granted, List<String> rejected)
	{
		if (!rejected.isEmpty())
		{
			CarToast.makeText(screen.getCarContext(), R.string.car_permissions_refused, CarToast.LENGTH_LONG).show();
			return;
		}
		// Pushing first means the stack is never empty between the two calls.
		screen.getScreenManager().push(new MainScreen(screen.getCarContext()));
		screen.finish();
	}

	@Override
	public void onScreenResult(Object result)
	{
		// A null result leaves the engine unchanged. Any other result must be a String, and the
		// screen must be a SearchScreen.
		if (result != null)
		{
			((SearchScreen) screen).searchEngine = (String) result;
			screen.invalidate();
		}
	}
}
