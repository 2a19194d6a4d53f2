package co.lorbemex.android.clean.presentation.deflectedevent;

import co.lorbemex.android.clean.domain.UseCase;
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId;
import co.lorbemex.android.libs.logger.Logger;

/**
 * Resolves the selected menu before events are sent.
 */
class SelectedMenuIdCallback implements UseCase.UseCaseCallback<GetSelectedMenuId.ResponseValue> {
    public final DeflectedEventManager manager;

    public SelectedMenuIdCallback(DeflectedEventManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(GetSelectedMenuId.ResponseValue response) {
        Logger.debug("Deflected events for menu %d", response.menuId);
    }

    @Override
    public void onError() {
        Logger.warning("Deflected events: the selected menu is not known");
    }
}
