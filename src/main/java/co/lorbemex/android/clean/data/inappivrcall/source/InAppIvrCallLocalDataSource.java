/*
 * Persists the arguments of an in-app IVR call as a serialized string under a single key in a
 * private SharedPreferences file. This lets the repository save the arguments, read them back and
 * clear them. Each save replaces the previous value, so only one set of arguments exists at a
 * time.
 */
package co.lorbemex.android.clean.data.inappivrcall.source;

import android.content.Context;
import android.content.SharedPreferences;

import co.lorbemex.android.clean.data.inappivrcall.InAppIvrCallDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;
import co.lorbemex.android.commons.libs.uson.Serializer;
import co.lorbemex.android.commons.libs.uson.Uson;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InAppIvrCallLocalDataSource implements InAppIvrCallDataSource {

	public static WeakReference<InAppIvrCallLocalDataSource> weakInstance;
	public final SharedPreferences preferences;
	public final Serializer serializer;


	public InAppIvrCallLocalDataSource(Context context, Uson serializer) {
		super();
		this.preferences = context.getSharedPreferences("co.lorbemex.android.data.in_app_ivr", 0);
		this.serializer = serializer;
	}


	@Override
	public final void saveInAppIvrCallArgs(InAppIvrCallArgs inAppIvrCallArgs) {
		final String inAppIvrCallArgsJson = this.serializer.serialize(inAppIvrCallArgs, InAppIvrCallArgs.class);
		this.preferences.edit()
				.putString("in_app_ivr_call_args", inAppIvrCallArgsJson)
				.apply();
	}


	@Override
	public final InAppIvrCallArgs getInAppIvrCallArgs() {
		final String inAppIvrCallArgsJson = this.preferences.getString("in_app_ivr_call_args", null);
		// With nothing saved, or after clearInAppIvrCallArgs, the stored string is null and the
		// result depends on how the serializer handles null.
		return this.serializer.deserialize(inAppIvrCallArgsJson, InAppIvrCallArgs.class);
	}


	@Override
	public final void informInAppIvrCall(String accountKey, String token, int state,
			String nodeId, Map extra,
			LoadDataCallback callback) {
	}


	@Override
	public final void clearInAppIvrCallArgs() {
		// Removing the key, rather than storing an empty value, leaves reads in the same state as
		// before any save.
		this.preferences.edit().remove("in_app_ivr_call_args").apply();
	}
}
