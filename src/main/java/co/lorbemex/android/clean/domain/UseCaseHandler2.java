/*
 * Joins two use cases run through a shared UseCaseHandler. execute starts the company load and
 * then the menu path load without waiting between them. Each side's callbacks record success or
 * failure in this object's fields and then call deliverIfComplete. Those fields are the only state
 * the two sides share, and nothing here ever resets them, so use a new instance for each execute.
 * The caller's UseCaseCallback2 gets both responses together with a success flag for each.
 */
package co.lorbemex.android.clean.domain;

import co.lorbemex.android.clean.domain.company.usecase.GetCompany;
import co.lorbemex.android.clean.domain.menu.usecase.GetMenuPath;

/**
 * Starts a company load and a menu path load at the same time and makes one combined call once
 * both have reported success or error.
 */
public class UseCaseHandler2<R extends UseCase.ResponseValue, R2 extends UseCase.ResponseValue> {

    public final UseCaseHandler handler;
    /**
     * firstDone and secondDone mean success; the two Failed flags mean that side reported an
     * error.
     */
    public boolean firstDone;
    public boolean secondDone;
    public UseCase.ResponseValue firstResponse;
    public UseCase.ResponseValue secondResponse;
    private boolean firstFailed;
    private boolean secondFailed;

    /**
     * For a side that failed, the response is null and its flag is false. For example, if the
     * company loads but the menu path fails, the call is onResult(company, true, null, false).
     */
    public interface UseCaseCallback2<R, R2> {

        void onResult(R firstResponse, boolean firstSuccess,
                      R2 secondResponse, boolean secondSuccess);

    }

    public UseCaseHandler2(UseCaseHandler handler) {
        this.handler = handler;
    }

    public void execute(UseCase<GetCompany.RequestValues, GetCompany.ResponseValue> firstUseCase,
                        GetCompany.RequestValues firstRequestValues,
                        UseCase<GetMenuPath.RequestValues, GetMenuPath.ResponseValue> secondUseCase,
                        GetMenuPath.RequestValues secondRequestValues,
                        final UseCaseCallback2<R, R2> callback2) {


        // This only starts the load; both use cases may run at once, and their callbacks can
        // arrive in either order.
        this.handler.execute(firstUseCase, firstRequestValues, new UseCaseHandler.UiCallbackWrapper<>(new UseCase.UseCaseCallback<GetCompany.ResponseValue>() {
            @Override
            public void onSuccess(GetCompany.ResponseValue response) {
                firstDone = true;
                firstResponse = response;


                deliverIfComplete(callback2);
            }

            @Override
            public void onError() {
                firstFailed = true;
                deliverIfComplete(callback2);
            }
        }, handler));

        this.handler.execute(secondUseCase, secondRequestValues, new UseCaseHandler.UiCallbackWrapper<>(new UseCase.UseCaseCallback<GetMenuPath.ResponseValue>() {
            @Override
            public void onSuccess(GetMenuPath.ResponseValue response) {
                secondDone = true;
                secondResponse = response;

                deliverIfComplete(callback2);
            }

            @Override
            public void onError() {
                secondFailed = true;
                deliverIfComplete(callback2);
            }
        }, handler));
    }


    @SuppressWarnings("unchecked")
    public void deliverIfComplete(UseCaseCallback2<R, R2> callback2) {
        // This fires only after both loads have reported success or error. Each flag is set before
        // deliverIfComplete is called, so whichever load finishes last triggers the result.
        if ((firstResponse != null || firstDone || firstFailed)
                && (secondResponse != null || secondDone || secondFailed)) {
            // These are unchecked casts: R and R2 must be the response types of the company and
            // menu path use cases, or the caller's callback receives the wrong type.
            callback2.onResult((R) firstResponse, firstDone,
                    (R2) secondResponse, secondDone);
        }
    }

}
