package co.lorbemex.android.common.util

import android.content.Context
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.execute
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.domain.EmptyResponseValue
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger

/**
 * Requests the services make on their own: the company, then the menus of the session's menu key.
 */
object ApiRequestUtil {

    @JvmStatic
    fun getUseCaseHandler(): UseCaseHandler = Injection.provideUseCaseHandler()

    @JvmStatic
    fun withCompany(context: Context, onMenus: (GetMenus.ResponseValue) -> Unit, onError: () -> Unit) {
        val useCaseHandler = getUseCaseHandler()
        useCaseHandler.execute(
            GetCompany(Injection.provideCompanyRepository(context)),
            GetCompany.RequestValues(false),
            ApiRequestUtilGetCompanyForceUpdated({
                useCaseHandler.execute(
                    GetMenus(Injection.provideMenuRepository(context), Injection.provideLanguageChooser(context)),
                    GetMenus.RequestValues(false, Injection.provideUjetContext(context).menuKey, false),
                    onError = onError,
                    onSuccess = onMenus
                )
            }, onError)
        )
    }
}

class ApiRequestUtilGetCompanyForceUpdated(
    private val onSuccess: (GetCompany.ResponseValue) -> Unit,
    private val onError: () -> Unit
) : UseCase.UseCaseCallback<GetCompany.ResponseValue> {
    override fun onSuccess(response: GetCompany.ResponseValue) = onSuccess.invoke(response)
    override fun onError() = onError.invoke()
}

class ApiRequestUtilSaveSelectedMenu(private val context: Context) : UseCase.UseCaseCallback<EmptyResponseValue> {
    override fun onSuccess(response: EmptyResponseValue) = Unit
    override fun onError() {
        Logger.warning("Failed to save the selected menu of %s", context.packageName)
    }
}
