package co.lorbemex.android.clean.data.company;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.data.company.source.CompanyLocalDataSource;
import co.lorbemex.android.clean.data.company.source.CompanyRemoteDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.company.CompanyRepository;

import java.lang.ref.WeakReference;

/**
 * Serves the company from local storage until setLoaded, and from the server on every call
 * afterwards.
 */
public class CompanyRepositoryImpl implements CompanyRepository {

    public static WeakReference<CompanyRepositoryImpl> instanceRef;

    public final CompanyDataSource localDataSource;
    public final CompanyDataSource remoteDataSource;

    public boolean loaded = false;

    public CompanyRepositoryImpl(@NonNull CompanyLocalDataSource localDataSource,
                                 @NonNull CompanyRemoteDataSource remoteDataSource) {
        this.localDataSource = localDataSource;
        this.remoteDataSource = remoteDataSource;
    }

    @Override
    public final void getLocalCompany(LoadDataCallback callback) {
        // Ignores the loaded flag and always reads local data.
        localDataSource.getCompany(callback);
    }

    @Override
    public final void getCompany(LoadDataCallback callback) {
        // After setLoaded, each call hits the network. Nothing is served from the cache.
        if(loaded) {
            remoteDataSource.getCompany(new SaveRemoteCompanyCallback(this, callback));
            return;
        }

        // Not initially loaded
        localDataSource.getCompany(new LocalThenRemoteCompanyCallback(this, callback));
    }

    @Override
    public final void setLoaded() {
        // One-way switch. Nothing here resets loaded.
        loaded = true;
    }
}
