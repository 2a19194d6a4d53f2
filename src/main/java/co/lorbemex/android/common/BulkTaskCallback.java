/*
 * Collects the results of a fixed number of sub-tasks, each reporting through its own callback
 * from createCallback, and reports once to the subclass. It calls onTaskSuccess with all results
 * when every sub-task succeeded, and onTaskFailure once all have reported and at least one failed.
 */
package co.lorbemex.android.common;

import co.lorbemex.android.data.model.Call;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Waits until all operations have completed, then fires the final callback.
 *
 * @param <T> TaskCallback accepts an Array<T>
 */
public abstract class BulkTaskCallback<T> implements TaskCallback<T[]> {

    public final int expectedCount;
    public final ArrayList results;
    public final Class itemClass;

    public int successCount;
    public int failureCount;

    public BulkTaskCallback(int count) {
        this.expectedCount = count;
        this.itemClass = Call.class;
        this.results = new ArrayList(count);
    }

    /**
     * Example with expectedCount 3: two successes and one failure call onTaskFailure on the third
     * report; three successes deliver an array of three Call-typed slots in completion order.
     */
    public void checkCompletion() {
        if (successCount == expectedCount) {
            T[] array = (T[]) Array.newInstance(itemClass, expectedCount);
            onTaskSuccess(((ArrayList<T>) results).toArray(array));
        } else if (successCount + failureCount == expectedCount) {
            onTaskFailure();
        }
    }

    public TaskCallback createCallback() {
        return new TaskCallback<T>() {
            @Override
            public void onTaskSuccess(T object) {
                results.add(object);
                successCount++;
                checkCompletion();
            }

            @Override
            public void onTaskFailure() {
                failureCount++;
                checkCompletion();
            }
        };
    }
}
