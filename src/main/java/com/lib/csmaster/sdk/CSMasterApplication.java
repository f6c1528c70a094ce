/*
 * Application subclass whose onCreate only runs the inherited LApplication startup.
 */
package com.lib.csmaster.sdk;

import com.EldaLio.common.LApplication;

public class CSMasterApplication extends LApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
