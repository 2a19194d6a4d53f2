package co.lorbemex.android.clean.data.audiblemessages.source;

import co.lorbemex.android.api.lib.ApiCallback;
import co.lorbemex.android.api.lib.ApiResponse;
import co.lorbemex.android.api.lib.HttpRequest;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.audiblemessages.AudibleMessages;

/**
 * Adapts an ApiCallback to a LoadDataCallback. Any response with a non-null result counts as
 * success, because no status code is checked.
 */
class AudibleMessagesApiCallback implements ApiCallback<AudibleMessages> {
    public final LoadDataCallback callback;

    @Override
    public final void onResponse(HttpRequest httpRequest, ApiResponse apiResponse) {
        // Unchecked cast: a result of another type throws ClassCastException here instead of
        // reporting onError.
        AudibleMessages fullAudibleMessages = (AudibleMessages) apiResponse.body;
        if (fullAudibleMessages != null) {
            callback.onDataLoaded(fullAudibleMessages);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public final void onFailure(HttpRequest httpRequest, Throwable throwable) {
        callback.onDataNotAvailable();
    }

    public AudibleMessagesApiCallback(LoadDataCallback callback) {
        this.callback = callback;
    }
}
