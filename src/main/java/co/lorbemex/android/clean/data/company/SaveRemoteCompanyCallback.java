package co.lorbemex.android.clean.data.company;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.company.Company;

/**
 * The server's company is saved locally and handed on.
 */
class SaveRemoteCompanyCallback implements LoadDataCallback<Company> {
    public final CompanyRepositoryImpl repository;
    public final LoadDataCallback<Company> callback;

    public SaveRemoteCompanyCallback(CompanyRepositoryImpl repository, LoadDataCallback<Company> callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onDataLoaded(Company company) {
        repository.localDataSource.saveCompany(company);
        callback.onDataLoaded(company);
    }

    @Override
    public final void onDataNotAvailable() {
        callback.onDataNotAvailable();
    }
}
