package co.lorbemex.android.clean.data.company.source;

import androidx.annotation.NonNull;

import co.lorbemex.android.api.ApiManager;
import co.lorbemex.android.clean.data.ApiClient;
import co.lorbemex.android.clean.data.company.CompanyDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.company.Company;

import java.lang.ref.WeakReference;

/**
 * Loads the company from the API. Saving is a no-op.
 */
public class CompanyRemoteDataSource implements CompanyDataSource {

    public static WeakReference<CompanyRemoteDataSource> instanceRef = null;

    public final ApiClient apiClient;

    public CompanyRemoteDataSource(@NonNull ApiManager apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public final void getCompany(LoadDataCallback callback) {
        // The wrapper accepts only a 200 response with a non-null body.
        apiClient.getCompany(new CompanyApiCallback(callback));
    }

    @Override
    public final void saveCompany(Company company) {
        // not supported action
    }
}
