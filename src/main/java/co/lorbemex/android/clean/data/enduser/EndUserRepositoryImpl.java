/*
 * Keeps the end user and their chosen language in a private SharedPreferences file. Reads report
 * through a LoadDataCallback, but they complete synchronously on the caller's thread. The end user
 * is stored as a serialized string under end_user and the language as a plain string under lang.
 * Each getter calls exactly one of onDataLoaded or onDataNotAvailable.
 */
package co.lorbemex.android.clean.data.enduser;

import android.content.Context;
import android.content.SharedPreferences;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.enduser.EndUserRepository;
import co.lorbemex.android.clean.entity.enduser.EndUser;
import co.lorbemex.android.commons.libs.uson.Serializer;
import co.lorbemex.android.commons.libs.uson.Uson;

public class EndUserRepositoryImpl implements EndUserRepository {

	public static EndUserRepositoryImpl instance;
	public final SharedPreferences preferences;
	public final Serializer serializer;


	public EndUserRepositoryImpl(Context context, Uson serializer) {
		super();
		this.preferences = context.getSharedPreferences("co.lorbemex.android.data.end_user", 0);
		this.serializer = serializer;
	}


	@Override
	public final void getEndUser(LoadDataCallback callback) {
		final String endUserStr = this.preferences.getString("end_user", null);
		final EndUser endUser = serializer.deserialize(endUserStr, EndUser.class);
		// A missing key or an unreadable value that deserializes to null is reported as not
		// available rather than passed on as null.
		if (endUser != null) {
			callback.onDataLoaded(endUser);
		} else {
			callback.onDataNotAvailable();
		}
	}


	@Override
	public final void saveEndUser(EndUser endUser) {
		final String ns = this.serializer.serialize(endUser, EndUser.class);
		this.preferences.edit()
				.putString("end_user", ns)
				.apply();
	}


	@Override
	public final void getLanguage(LoadDataCallback callback) {
		final String langStr = preferences.getString("lang", null);
		if (langStr != null) {
			callback.onDataLoaded(langStr);
		} else {
			callback.onDataNotAvailable();
		}
	}


	@Override
	public final void saveLanguage(String language) {
		final SharedPreferences.Editor editor;
		// Passing null deletes the key rather than storing null, so a later getLanguage reports
		// onDataNotAvailable.
		if (language == null) {
			editor = this.preferences.edit().remove("lang");
		} else {
			editor = this.preferences.edit().putString("lang", language);
		}
		editor.apply();
	}
}
