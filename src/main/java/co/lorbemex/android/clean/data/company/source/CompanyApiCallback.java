package co.lorbemex.android.clean.data.company.source;

import co.lorbemex.android.api.lib.ApiCallback;
import co.lorbemex.android.api.lib.ApiResponse;
import co.lorbemex.android.api.lib.HttpRequest;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.company.Company;
import co.lorbemex.android.libs.logger.Logger;

/**
 * Adapts the API response to a LoadDataCallback. The callback receives exactly one outcome per
 * response.
 */
class CompanyApiCallback implements ApiCallback<Company> {
    public final LoadDataCallback callback;

    @Override
    public final void onResponse(HttpRequest httpRequest, ApiResponse apiResponse) {
        int code = apiResponse.code;
        // Only exactly 200 counts as success. Any other code, 204 included, is logged and reported
        // as an error.
        if (code == 200) {
            Company company = (Company) apiResponse.body;
            if (company != null) {
                callback.onDataLoaded(company);
            } else {
                callback.onDataNotAvailable();
            }
        } else {
            Logger.warning("Not expected response code: %d, message: %s", code, apiResponse.rawBody);
            callback.onDataNotAvailable();
        }
    }

    @Override
    public final void onFailure(HttpRequest httpRequest, Throwable throwable) {
        // The callback is notified before the failure is logged.
        callback.onDataNotAvailable();
        Logger.errorWithThrowable(throwable, "Failed to get the company from the server");
    }

    public CompanyApiCallback(LoadDataCallback callback) {
        this.callback = callback;
    }
}
