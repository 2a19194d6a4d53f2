/*
 * Stores device details for the domain layer. Language codes are read once from an app
 * string-array resource at construction and returned as that same array. The phone number is kept
 * as a serialized string in a private SharedPreferences file under the key phone_number;
 * savePhoneNumber writes it and getPhoneNumber reads it back.
 */
package co.lorbemex.android.clean.data.device;

import android.content.Context;
import android.content.SharedPreferences;

import co.lorbemex.android.R;
import co.lorbemex.android.clean.domain.device.DeviceRepository;
import co.lorbemex.android.clean.entity.device.PhoneNumber;
import co.lorbemex.android.commons.libs.uson.Serializer;
import co.lorbemex.android.commons.libs.uson.Uson;

import java.lang.ref.WeakReference;

public class DeviceRepositoryImpl implements DeviceRepository {
	public static WeakReference<DeviceRepositoryImpl> weakInstance;
	public final String[] languageCodes;
	public final SharedPreferences preferences;
	public final Serializer serializer;


	public DeviceRepositoryImpl(Context context, Uson serializer) {
		super();
		this.languageCodes = context.getResources().getStringArray(R.array.ujet_language_codes);
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		this.preferences = context.getSharedPreferences("co.lorbemex.android.data.device", 0);
		this.serializer = serializer;
	}


	@Override
	public final String[] getLanguageCodes() {
		return this.languageCodes;
	}


	@Override
	public final PhoneNumber getPhoneNumber() {
		final String string = this.preferences.getString("phone_number", null);
		// Before any savePhoneNumber call the stored string is null, and the result then depends
		// on how the serializer handles null input.
		return this.serializer.deserialize(string, PhoneNumber.class);
	}


	@Override
	public final void savePhoneNumber(PhoneNumber number) {
		final String s = this.serializer.serialize(number, PhoneNumber.class);
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a following getPhoneNumber already sees the new value.
		this.preferences.edit()
				.putString("phone_number", s)
				.apply();
	}
}
