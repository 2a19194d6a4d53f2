package co.lorbemex.android.app;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import co.lorbemex.android.R;
import co.lorbemex.android.app.common.BaseFragment;

/**
 * Swaps this SDK's fragments in R.id.fragment_container. Any fragment whose class name starts with
 * the package prefix counts as belonging to the SDK.
 */
public final class FragmentHelper {

    /**
     * Returns true when the manager holds no fragments at all, or none of them carries the SDK
     * package prefix.
     */
    public static boolean hasNoUjetFragments(@NonNull AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getName().startsWith("co.lorbemex.android.")) {
                return false;
            }
        }
        return true;
    }


    public static void pushFragment(@NonNull BaseFragment srcFragment, @NonNull BaseFragment dstFragment, @NonNull String tag) {
        FragmentManager fragmentManager = srcFragment.getFragmentManager();
        // A detached source or one without a manager has nothing to commit against, so the call is
        // dropped silently.
        if (!srcFragment.isAdded() || fragmentManager == null) {
            return;
        }

        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, dstFragment, tag)
                .addToBackStack(srcFragment.getTag())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

    public static void resetWithFragment(@NonNull AppCompatActivity activity, @NonNull BaseFragment fragment, @NonNull String tag) {
        final FragmentManager manager = activity.getSupportFragmentManager();

        // Nothing to do if a fragment with this tag is already present
        Fragment currentFragment = manager.findFragmentByTag(tag);
        // Because of this check, repeated calls with the same tag never stack duplicates.
        if (currentFragment != null) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment f : fragments) {
            if (f.getClass().getName().startsWith("co.lorbemex.android.")) {
                transaction.remove(f);
            }
        }
        // A destroyed manager gets neither transaction, so the removals are abandoned along with
        // the replace.
        if (manager.isDestroyed()) {
            return;
        }

        // The removals are committed before the replace, so they run first and never remove the
        // new fragment.
        transaction.commit();
        manager.beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    public static void replaceFragmentClearingBackStack(@NonNull BaseFragment fromFragment, @NonNull BaseFragment toFragment, @NonNull String tag) {
        final FragmentManager manager = fromFragment.getFragmentManager();
        if (!fromFragment.isAdded() || manager == null) {
            return;
        }

        // clear backstack
        if (manager.getBackStackEntryCount() > 0) {
            // Popping inclusively to the first entry empties the whole back stack synchronously,
            // before the new replace is queued.
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        manager.beginTransaction()
                .replace(R.id.fragment_container, toFragment, tag)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }

}
