package co.lorbemex.android.clean.data.menu;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * The server's menus are saved, and read from the device from then on.
 */
class SaveRemoteMenusCallback implements LoadDataCallback<MenuRoot> {
	public final MenuRepositoryImpl repository;
	public final String accountKey;
	public final String target;
	public final LoadDataCallback callback;

	public SaveRemoteMenusCallback(MenuRepositoryImpl repository, String accountKey, String target, LoadDataCallback callback) {
		this.repository = repository;
		this.accountKey = accountKey;
		this.target = target;
		this.callback = callback;
	}

	@Override
	public final void onDataLoaded(MenuRoot menuRoot) {
		repository.localDataSource.saveMenu(accountKey, menuRoot, target);
		repository.cacheIsDirty = false;
		callback.onDataLoaded(menuRoot);
	}

	@Override
	public final void onDataNotAvailable() {
		callback.onDataNotAvailable();
	}
}
