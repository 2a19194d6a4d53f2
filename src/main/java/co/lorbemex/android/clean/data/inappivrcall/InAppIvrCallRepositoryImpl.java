/*
 * Domain-facing repository for in-app IVR calls that splits work between two data sources. Call
 * arguments are saved, read and cleared only through the local source. Informing the server of a
 * call's state goes only to the remote source, whose result reaches the caller's LoadDataCallback.
 */
package co.lorbemex.android.clean.data.inappivrcall;

import co.lorbemex.android.clean.data.inappivrcall.source.InAppIvrCallLocalDataSource;
import co.lorbemex.android.clean.data.inappivrcall.source.InAppIvrCallRemoteDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.inappivrcall.InAppIvrCallRepository;
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InAppIvrCallRepositoryImpl implements InAppIvrCallRepository {

	public static WeakReference<InAppIvrCallRepositoryImpl> weakInstance;
	public final InAppIvrCallDataSource localDataSource;
	public final InAppIvrCallDataSource remoteDataSource;


	public InAppIvrCallRepositoryImpl(InAppIvrCallLocalDataSource localDataSource,
			InAppIvrCallRemoteDataSource remoteDataSource) {
		this.localDataSource = localDataSource;
		this.remoteDataSource = remoteDataSource;
	}


	@Override
	public final void saveInAppIvrCallArgs(InAppIvrCallArgs inAppIvrCallArgs) {
		this.localDataSource.saveInAppIvrCallArgs(inAppIvrCallArgs);
	}


	@Override
	public final InAppIvrCallArgs getInAppIvrCallArgs() {
		return this.localDataSource.getInAppIvrCallArgs();
	}


	@Override
	public final void informInAppIvrCall(String accountKey, int state, String token,
			String nodeId, Map extra,
			LoadDataCallback callback) {
		// The data source method takes token before state, so these two arguments are reordered
		// here while every value is passed through unchanged.
		this.remoteDataSource.informInAppIvrCall(accountKey, token, state, nodeId, extra, callback);
	}


	@Override
	public final void clearInAppIvrCallArgs() {
		this.localDataSource.clearInAppIvrCallArgs();
	}

}
