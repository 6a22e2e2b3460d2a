/*
 * Car app service that accepts connections from any host through the library's allow-all validator
 * and starts a new NavigatorSession for each session.
 */
package com.altevo.navigator.auto;

import androidx.car.app.CarAppService;
import androidx.car.app.Session;
import androidx.car.app.validation.HostValidator;

public class NavigatorCarAppService extends CarAppService
{
	@Override
	public HostValidator createHostValidator()
	{
		return HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
	}

	@Override
	public Session onCreateSession()
	{
		return new NavigatorSession();
	}
}
