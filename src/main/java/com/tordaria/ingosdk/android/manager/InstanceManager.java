package com.tordaria.ingosdk.android.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SDK's shared objects: build configs, user session, analytics, and the instances the host registers
 * (e.g. its ImageCaptureExperience)
 */
public class InstanceManager {

	private static InstanceManager instance;

	private static final BuildConfigs buildConfigs = new BuildConfigs();

	private static final UserSession userSession = new UserSession();

	private static final GoogleAnalyticsHelper googleAnalyticsHelper = new GoogleAnalyticsHelper();

	private final Map<Class<?>, Object> instances = new HashMap<>();

	public static InstanceManager getInstance() {
		if (instance == null) {
			instance = new InstanceManager();
		}
		return instance;
	}

	public static BuildConfigs getBuildConfigs() {
		return buildConfigs;
	}

	public static UserSession getUserSession() {
		return userSession;
	}

	public static GoogleAnalyticsHelper getGoogleAnalyticsHelper() {
		return googleAnalyticsHelper;
	}

	public void registerInstance(Class<?> type, Object object) {
		instances.put(type, object);
	}

	/**
	 * the instance registered for the type, or null
	 */
	public Object retrieveInstance(Class<?> type) {
		return instances.get(type);
	}
}
