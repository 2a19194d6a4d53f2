/*
 * Last step of loading a single menu from the remote source. It searches the freshly fetched tree
 * for the id and passes any match on. If the tree lacks the id, it clears the stored selected menu
 * id for the target before reporting onDataNotAvailable.
 */
package co.lorbemex.android.clean.data.menu;

import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.MenuRoot;

class FindMenuInRemoteTreeCallback implements LoadDataCallback<MenuRoot> {
	public final MenuRepositoryImpl repository;
	public final int menuId;
	public final LoadDataCallback callback;
	public final String target;


	public FindMenuInRemoteTreeCallback(MenuRepositoryImpl repository, int menuId, LoadDataCallback callback, String target) {
		this.repository = repository;
		this.menuId = menuId;
		this.callback = callback;
		this.target = target;
	}


	@Override
	public final void onDataLoaded(MenuRoot menuRoot) {
		Menu foundMenu = MenuRepositoryImpl.findMenuById(menuRoot.getMenus(), menuId);
		if (foundMenu != null) {
			callback.onDataLoaded(foundMenu);
		} else {
			// The id is missing from the latest remote tree as well, so the stored selection for
			// this target is dropped.
			repository.localDataSource.clearSelectedMenuId(target);
			callback.onDataNotAvailable();
		}
	}


	@Override
	public final void onDataNotAvailable() {
		callback.onDataNotAvailable();
	}
}
