package co.lorbemex.android.clean.data.company;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.company.Company;

/**
 * The local company, else the server's (which is then saved).
 */
class LocalThenRemoteCompanyCallback implements LoadDataCallback<Company> {
    public final CompanyRepositoryImpl repository;
    public final LoadDataCallback<Company> callback;

    public LocalThenRemoteCompanyCallback(CompanyRepositoryImpl repository, LoadDataCallback<Company> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onDataLoaded(Company company) {
        callback.onDataLoaded(company);
    }

    @Override
    public final void onDataNotAvailable() {
        repository.remoteDataSource.getCompany(new SaveRemoteCompanyCallback(repository, callback));
    }
}
