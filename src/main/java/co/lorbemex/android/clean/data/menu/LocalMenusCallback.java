/*
 * Forwards a locally loaded MenuRoot, or the no-data signal, unchanged to the wrapped callback on
 * behalf of getLocalMenus.
 */
package co.lorbemex.android.clean.data.menu;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

class LocalMenusCallback implements LoadDataCallback<MenuRoot> {
	public final LoadDataCallback callback;


	public LocalMenusCallback(LoadDataCallback callback) {
		this.callback = callback;
	}


	@Override
	public final void onDataLoaded(MenuRoot menuRoot) {
		callback.onDataLoaded(menuRoot);
	}


	@Override
	public final void onDataNotAvailable() {
		callback.onDataNotAvailable();
	}
}
