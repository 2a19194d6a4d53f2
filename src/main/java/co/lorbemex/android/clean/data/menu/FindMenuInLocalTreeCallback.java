/*
 * Handles the local menu tree during MenuRepositoryImpl.getMenu. It searches the tree for the
 * requested id and hands any match to the caller. If the id is absent, or no local tree exists, it
 * asks the repository to load the menu from the remote source with the same id, account key,
 * target and callback.
 */
package co.lorbemex.android.clean.data.menu;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

class FindMenuInLocalTreeCallback implements LoadDataCallback<MenuRoot> {
	public final MenuRepositoryImpl repository;
	public final int menuId;
	public final LoadDataCallback callback;
	public final String accountKey;
	public final String target;


	public FindMenuInLocalTreeCallback(MenuRepositoryImpl repository, int menuId, LoadDataCallback callback,
			String accountKey, String target) {
		this.repository = repository;
		this.menuId = menuId;
		this.callback = callback;
		this.accountKey = accountKey;
		this.target = target;
	}


	@Override
	public final void onDataLoaded(MenuRoot menuRoot) {
		// The search is the repository's depth-first findMenuById, so menus nested at any depth
		// are found.
		Menu foundMenu = MenuRepositoryImpl.findMenuById(menuRoot.getMenus(), menuId);
		if (foundMenu != null) {
			callback.onDataLoaded(foundMenu);
		} else {
			repository.loadMenuFromRemote(menuId, accountKey, target, callback);
		}
	}


	@Override
	public final void onDataNotAvailable() {
		repository.loadMenuFromRemote(menuId, accountKey, target, callback);
	}
}
