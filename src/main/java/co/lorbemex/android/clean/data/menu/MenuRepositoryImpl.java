/*
 * Loads menu trees and single menus for an account key and target by chaining callback objects.
 * getMenus and getMenu choose remote or local by cacheIsDirty, and every remote load passes
 * through SaveRemoteMenusCallback. Single-menu lookups search the tree with findMenuById, falling
 * back from local to remote. FindMenuInLocalTreeCallback calls back into loadMenuFromRemote, and
 * FindMenuInRemoteTreeCallback reads localDataSource. A selected menu id is stored per target,
 * with 0 meaning no selection.
 */
package co.lorbemex.android.clean.data.menu;

import co.lorbemex.android.clean.data.menu.source.MenuLocalDataSource;
import co.lorbemex.android.clean.data.menu.source.MenuRemoteDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.domain.menu.MenuRepository;
import co.lorbemex.android.clean.entity.menu.Menu;

import java.lang.ref.WeakReference;

/**
 * Menus come from a local and a remote source, and cacheIsDirty picks which one is asked first.
 * invalidateCache sets it back to true. Selected menu ids are kept per target in the local source.
 */
public class MenuRepositoryImpl implements MenuRepository {
	public static WeakReference<MenuRepositoryImpl> weakInstance;
	public final MenuDataSource localDataSource;
	public final MenuDataSource remoteDataSource;
	// While set, menus are loaded from the remote source instead of the local one
	public boolean cacheIsDirty = true;


	public MenuRepositoryImpl(MenuLocalDataSource localDataSource,
			MenuRemoteDataSource remoteDataSource) {
		super();
		this.localDataSource = localDataSource;
		this.remoteDataSource = remoteDataSource;
	}


	@Override
	public final void getLocalMenus(final String accountKey, final String target,
			final LoadDataCallback callback) {
		// Reads the local source whatever the value of cacheIsDirty, and never falls back to the
		// remote one.
		this.localDataSource
				.getMenus(accountKey, target, new LocalMenusCallback(callback));
	}


	// Depth-first search through the menu tree
	public static Menu findMenuById(Menu[] menus, int id) {
		// Null or empty arrays end the recursion, so menus with no children need no special case.
		if (menus == null || menus.length == 0) {
			return null;
		}

		// Each menu is checked before its children, so with duplicate ids the first in pre-order
		// wins. For example, for [A(1, children [B(3)]), C(3)] and id 3, B is returned, not C.
		for (Menu menu : menus) {
			if (menu.getId() == id) {
				return menu;
			}

			Menu found = findMenuById(menu.getChildren(), id);
			if (found != null) {
				return found;
			}
		}

		return null;
	}


	@Override
	public final void getMenus(final String accountKey, final String target, final LoadDataCallback callback) {
		if (this.cacheIsDirty) {
			// The caller's callback gets the remote result only after it passes through
			// SaveRemoteMenusCallback.
			this.remoteDataSource.getMenus(accountKey, target, new SaveRemoteMenusCallback(this, accountKey, target, callback));
		} else {
			// A clean cache reads locally first, and LocalThenRemoteMenusCallback gets the account
			// key and target it needs for a remote call.
			this.localDataSource.getMenus(accountKey, target, new LocalThenRemoteMenusCallback(this, callback, accountKey, target));
		}
	}


	@Override
	public final void invalidateCache() {
		this.cacheIsDirty = true;
	}


	@Override
	public final void getMenu(final int menuId, final String accountKey, final String target,
			final LoadDataCallback callback) {
		if (this.cacheIsDirty) {
			this.loadMenuFromRemote(menuId, accountKey, target, callback);
		} else {
			// A local miss, or no local data at all, falls back to loadMenuFromRemote through
			// FindMenuInLocalTreeCallback.
			this.localDataSource.getMenus(accountKey, target, new FindMenuInLocalTreeCallback(this, menuId, callback, accountKey, target));
		}
	}


	/**
	 * Fetches the whole tree remotely and nests FindMenuInRemoteTreeCallback inside
	 * SaveRemoteMenusCallback, so the tree passes the save wrapper before the id is searched. A
	 * miss clears the selected id for the target.
	 */
	public final void loadMenuFromRemote(final int menuId, final String accountKey, final String target,
			final LoadDataCallback callback) {
		FindMenuInRemoteTreeCallback menuRootCallback = new FindMenuInRemoteTreeCallback(this, menuId, callback, target);

		this.remoteDataSource.getMenus(accountKey, target, new SaveRemoteMenusCallback(this, accountKey, target, menuRootCallback));
	}


	/**
	 * Same remote fetch as the dirty branch of getMenus, but it skips the cacheIsDirty check.
	 */
	public final void loadMenusFromRemote(final String accountKey, final String target, final LoadDataCallback callback) {
		this.remoteDataSource.getMenus(accountKey, target, new SaveRemoteMenusCallback(this, accountKey, target, callback));
	}


	@Override
	public final void getSelectedMenu(String accountKey, String target, LoadDataCallback callback) {
		int menuId = this.localDataSource.getSelectedMenuId(target);
		// A stored id of 0 counts as no selection, so a menu whose id is 0 can never be returned
		// here or by getSelectedMenuId.
		if (menuId == 0) {
			callback.onDataNotAvailable();
		} else {
			// A nonzero id goes through getMenu, so the dirty flag decides between local and
			// remote, and a remote miss clears this stored id.
			this.getMenu(menuId, accountKey, target, callback);
		}
	}


	@Override
	public final void setSelectedMenuId(int menuId, String target) {
		this.localDataSource.setSelectedMenuId(menuId, target);
	}


	@Override
	public final void getSelectedMenuId(String target, LoadDataCallback callback) {
		int menuId = this.localDataSource.getSelectedMenuId(target);
		// Same 0-means-none rule as getSelectedMenu; a found id is autoboxed to an Integer for
		// onDataLoaded.
		if (menuId == 0) {
			callback.onDataNotAvailable();
		} else {
			callback.onDataLoaded(menuId);
		}
	}
}
