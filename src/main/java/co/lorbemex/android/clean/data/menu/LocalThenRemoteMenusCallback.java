package co.lorbemex.android.clean.data.menu;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

/**
 * The saved menus, else the server's.
 */
class LocalThenRemoteMenusCallback implements LoadDataCallback<MenuRoot> {
	public final MenuRepositoryImpl repository;
	public final LoadDataCallback callback;
	public final String accountKey;
	public final String target;

	public LocalThenRemoteMenusCallback(MenuRepositoryImpl repository, LoadDataCallback callback, String accountKey, String target) {
		this.repository = repository;
		this.callback = callback;
		this.accountKey = accountKey;
		this.target = target;
	}

	@Override
	public final void onDataLoaded(MenuRoot menuRoot) {
		callback.onDataLoaded(menuRoot);
	}

	@Override
	public final void onDataNotAvailable() {
		repository.loadMenusFromRemote(accountKey, target, callback);
	}
}
