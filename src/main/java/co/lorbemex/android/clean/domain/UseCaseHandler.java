/*
 * Runs use cases for callers. Each execute stores the request and a wrapped callback on the use
 * case object, then hands its run to a scheduler. Both execute overloads use the thread-pool
 * scheduler; executeBlocking uses the main-thread executor. The wrapper classes send each success
 * or error to the same scheduler's notifyResponse or onError, so the caller's callback is reached
 * only through that scheduler.
 */
package co.lorbemex.android.clean.domain;

import co.lorbemex.android.clean.presentation.UseCaseMainThreadExecutor;
import co.lorbemex.android.clean.presentation.UseCaseThreadPoolScheduler;

public class UseCaseHandler {

    public final UseCaseScheduler threadPoolScheduler;
    public final UseCaseScheduler mainThreadExecutor;

    public static UseCaseHandler INSTANCE;

    public UseCaseHandler(UseCaseThreadPoolScheduler threadPoolScheduler,
                          UseCaseMainThreadExecutor mainThreadExecutor) {
        this.threadPoolScheduler = threadPoolScheduler;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public <R extends UseCase.RequestValues, V extends UseCase.ResponseValue>
    void executeBlocking(final UseCase<R, V> useCase, R values, UseCase.UseCaseCallback<V> callback) {
        // Both fields are set before the Runnable is scheduled, so run() sees this call's values.
        // A use case object holds one request and one callback at a time, and a later execute on
        // it replaces them.
        useCase.requestValues = values;
        useCase.useCaseCallback = new UiCallbackWrapperBlocking<>(callback, this);

        // The use case runs through the main-thread executor instead of the pool, and its results
        // come back through that same executor.
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    public <R extends UseCase.RequestValues, V extends UseCase.ResponseValue>
    void execute(final UseCase<R, V> useCase, R values, UseCase.UseCaseCallback<V> callback) {
        useCase.requestValues = values;
        useCase.useCaseCallback = new UiCallbackWrapper<>(callback, this);

        // Work goes to the thread-pool scheduler, and results return through it via
        // UiCallbackWrapper.
        threadPoolScheduler.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    public <R extends UseCase.RequestValues>
    void execute(final UseCase<R, EmptyResponseValue> useCase, R values) {
        useCase.requestValues = values;
        // Callers of this overload pass no callback, so an EmptyUseCaseCallback is wrapped instead
        // and the use case always has one to call.
        useCase.useCaseCallback = new UiCallbackWrapper<>(new EmptyUseCaseCallback<EmptyResponseValue>(), this);

        threadPoolScheduler.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    /**
     * Sends results to the main-thread executor's notifyResponse and onError, matching
     * executeBlocking.
     */
    public static final class UiCallbackWrapperBlocking<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        public final UseCase.UseCaseCallback<V> callback;
        public final UseCaseHandler handler;

        public UiCallbackWrapperBlocking(UseCase.UseCaseCallback<V> callback, UseCaseHandler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onSuccess(V response) {
            handler.mainThreadExecutor.notifyResponse(response, callback);
        }

        @Override
        public void onError() {
            handler.mainThreadExecutor.onError(callback);
        }
    }

    /**
     * Sends results to the thread-pool scheduler's notifyResponse and onError rather than calling
     * the callback directly.
     */
    public static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements UseCase.UseCaseCallback<V> {
        public final UseCase.UseCaseCallback<V> callback;
        public final UseCaseHandler handler;

        public UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseHandler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onSuccess(V response) {
            handler.threadPoolScheduler.notifyResponse(response, callback);
        }

        @Override
        public void onError() {
            handler.threadPoolScheduler.onError(callback);
        }
    }
}
