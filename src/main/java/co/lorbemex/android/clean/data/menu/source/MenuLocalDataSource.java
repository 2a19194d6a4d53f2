/*
 * Caches a serialized menu tree and a selected menu id on the device in two private
 * SharedPreferences files. One file serves requests with an empty key and the other serves
 * requests that carry a key. Each method picks the file by whether the key is empty, so the two
 * caches never mix. getMenus returns the cached tree only when the stored language matches the
 * request, and in the keyed file the stored key must match too; any other case reports no data.
 */
package co.lorbemex.android.clean.data.menu.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.lorbemex.android.clean.data.menu.MenuDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.commons.libs.uson.Serializer;
import co.lorbemex.android.commons.libs.uson.Uson;

import java.lang.ref.WeakReference;

public class MenuLocalDataSource implements MenuDataSource {

    public static final String PREF_KEY_MENU_ROOT = "menu_root";
    private static final String PREF_KEY_SELECTED_MENU = "selected_menu_id";
    public static final String PREF_KEY_LANG = "lang";

    /**
     * Stored only in the keyed file, to record which key its cached menu belongs to.
     */
    public static final String PREF_KEY_DAP_KEY = "key";

    public static WeakReference instance;
    public final SharedPreferences menuPreferences;
    public final SharedPreferences dapMenuPreferences;
    public final Serializer serializer;

    public MenuLocalDataSource(Context context, Uson serializer) {
        // Each file holds a single menu, so saving for a new language or key replaces the previous
        // one.
        this.menuPreferences = context.getSharedPreferences("co.lorbemex.android.data.menu", Context.MODE_PRIVATE);
        this.dapMenuPreferences = context.getSharedPreferences("co.lorbemex.android.data.dap_menu", Context.MODE_PRIVATE);
        this.serializer = serializer;
    }

    @Override
    public void getMenus(String ujetLanguage, String ujetDapKey, LoadDataCallback<MenuRoot> callback) {
        if (TextUtils.isEmpty(ujetDapKey)) {
            String language = menuPreferences.getString(PREF_KEY_LANG, "");
            // The stored value (default "") is compared with equals against the request, so a null
            // requested language never matches.
            if (language.equals(ujetLanguage)) {
                String serializedMenu = menuPreferences.getString(PREF_KEY_MENU_ROOT, null);
                // The serializer turns the stored text back into a MenuRoot; a null result is
                // reported as no data rather than passed on.
                MenuRoot menu = serializer.deserialize(serializedMenu, MenuRoot.class);

                if (menu != null) {
                    callback.onDataLoaded(menu);
                } else {
                    callback.onDataNotAvailable();
                }
            } else {
                callback.onDataNotAvailable();
            }
        } else {
            String language = this.dapMenuPreferences.getString(PREF_KEY_LANG, "");
            String key = this.dapMenuPreferences.getString(PREF_KEY_DAP_KEY, "");
            // Both must match: with "en" and key "k1" saved, a request for ("en", "k2") or ("fr",
            // "k1") reports no data.
            if (language.equals(ujetLanguage) && key.equals(ujetDapKey)) {
                String serializedMenu = dapMenuPreferences.getString(PREF_KEY_MENU_ROOT, null);
                MenuRoot menu = serializer.deserialize(serializedMenu, MenuRoot.class);

                if (menu != null) {
                    callback.onDataLoaded(menu);
                } else {
                    callback.onDataNotAvailable();
                }
            } else {
                callback.onDataNotAvailable();
            }
        }
    }

    @Override
    public void saveMenu(String ujetLanguage, MenuRoot menu, String ujetDapKey) {
        // Serialized once, then written to whichever file the key selects.
        String serializedMenu = serializer.serialize(menu, MenuRoot.class);

        if (TextUtils.isEmpty(ujetDapKey)) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a getMenus right after this already sees the new menu.
            menuPreferences.edit()
                    .putString(PREF_KEY_MENU_ROOT, serializedMenu)
                    .putString(PREF_KEY_LANG, ujetLanguage)
                    .apply();
        } else {
            // The key is stored with the menu so that getMenus and clearCacheForKey can check it
            // later.
            dapMenuPreferences.edit()
                    .putString(PREF_KEY_MENU_ROOT, serializedMenu)
                    .putString(PREF_KEY_LANG, ujetLanguage)
                    .putString(PREF_KEY_DAP_KEY, ujetDapKey)
                    .apply();
        }
    }

    public void clearCacheForKey(String ujetDapKey) {
        String key = this.dapMenuPreferences.getString(PREF_KEY_DAP_KEY, "");
        // Clears only when the given key is non-empty and equals the stored one; clear() also
        // drops the stored language and the selected menu id kept for that key.
        if (!TextUtils.isEmpty(ujetDapKey) && ujetDapKey.equals(key)) {
            dapMenuPreferences.edit().clear().apply();
        }
    }

    @Override
    public int getSelectedMenuId(String ujetDapKey) {
        // Returns 0 when no id has been saved for the chosen file, or after clearSelectedMenuId.
        return TextUtils.isEmpty(ujetDapKey)
                ? menuPreferences.getInt(PREF_KEY_SELECTED_MENU, 0)
                : this.dapMenuPreferences.getInt(PREF_KEY_SELECTED_MENU, 0);
    }

    @Override
    public void setSelectedMenuId(int menuItemId, String ujetDapKey) {
        if (TextUtils.isEmpty(ujetDapKey)){
            menuPreferences.edit()
                    .putInt(PREF_KEY_SELECTED_MENU, menuItemId)
                    .apply();
        } else {
            dapMenuPreferences.edit()
                    .putInt(PREF_KEY_SELECTED_MENU, menuItemId)
                    .apply();
        }
    }

    /**
     * Removes the entry rather than overwriting it, so the next getSelectedMenuId for the same
     * file returns 0.
     */
    @Override
    public void clearSelectedMenuId(String ujetDapKey) {
        (TextUtils.isEmpty(ujetDapKey) ? menuPreferences : dapMenuPreferences).edit()
                .remove(PREF_KEY_SELECTED_MENU)
                .apply();
    }
}
