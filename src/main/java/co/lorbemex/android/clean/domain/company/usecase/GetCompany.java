/*
 * Loads the company through the company repository and reports it as a use case result. A request
 * either reads only the device's stored copy through getLocalCompany or goes through getCompany.
 * The getCompany path may first call setLoaded on the repository when a refresh is forced. Either
 * way, a loaded company is wrapped in a ResponseValue and missing data becomes an error.
 */
package co.lorbemex.android.clean.domain.company.usecase;

import co.lorbemex.android.clean.data.company.CompanyRepositoryImpl;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.company.CompanyRepository;
import co.lorbemex.android.clean.entity.company.Company;

public class GetCompany extends UseCase<GetCompany.RequestValues, GetCompany.ResponseValue> {

    public final CompanyRepository companyRepository;

    public GetCompany(CompanyRepositoryImpl companyRepository) {
        this.companyRepository = companyRepository;
    }

    @Override
    public final void execute(RequestValues requestValues) {
        // Runs before any load is requested, so getCompany sees the repository's updated state.
        if (requestValues.forceRefresh) {
            companyRepository.setLoaded();
        }

        // The two constructors never set both flags. A forced refresh always takes the getCompany
        // path; a local-only request reads the device's copy alone.
        if (requestValues.localOnly) {
            companyRepository.getLocalCompany(new LoadDataCallback<Company>() {
                @Override
                public void onDataLoaded(Company company) {
                    useCaseCallback.onSuccess(new GetCompany.ResponseValue(company));
                }

                @Override
                public void onDataNotAvailable() {
                    useCaseCallback.onError();
                }
            });
        } else {
            // Both branches map results the same way; only the repository method differs.
            companyRepository.getCompany(new LoadDataCallback<Company>() {
                @Override
                public void onDataLoaded(Company company) {
                    useCaseCallback.onSuccess(new GetCompany.ResponseValue(company));
                }

                @Override
                public void onDataNotAvailable() {
                    useCaseCallback.onError();
                }
            });
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {

        public final boolean forceRefresh;
        public final boolean localOnly;

        /**
         * For a normal or forced load, localOnly is always false.
         */
        public RequestValues(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            this.localOnly = false;
        }

        // The int parameter only tells this constructor apart from the one above
        public RequestValues(boolean localOnly, int ignored) {
            // For example, new RequestValues(true, 0) reads the local copy only and never forces a
            // refresh.
            this.forceRefresh = false;
            this.localOnly = localOnly;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        public final Company company;

        public ResponseValue(Company company) {
            this.company = company;
        }

        public final Company getCompany() {
            return company;
        }
    }
}
