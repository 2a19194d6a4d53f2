package co.lorbemex.android.clean.data.company.source;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.data.company.CompanyDataSource;
import co.lorbemex.android.clean.domain.LoadDataCallback;
import co.lorbemex.android.clean.entity.company.Company;
import co.lorbemex.android.commons.libs.uson.Serializer;
import co.lorbemex.android.commons.libs.uson.Uson;

import java.lang.ref.WeakReference;

public class CompanyLocalDataSource implements CompanyDataSource {

    public static WeakReference<CompanyLocalDataSource> instanceRef = null;

    public final SharedPreferences preferences;
    public final Serializer serializer;

    /**
     * In-memory copy. Once it is set, getCompany never rereads preferences.
     */
    public Company company;

    public CompanyLocalDataSource(@NonNull Context context, @NonNull Uson serializer) {
        preferences = context.getSharedPreferences("co.lorbemex.android.data.company", Context.MODE_PRIVATE);
        this.serializer = serializer;
    }

    @Override
    public final void getCompany(LoadDataCallback callback) {
        // Once cached, the in-memory copy is returned even if the stored preferences change
        // elsewhere.
        if(company != null) {
            callback.onDataLoaded(company);
            return;
        }

        String companyStr = preferences.getString("company", null);
        Company fromLocalCompany = serializer.deserialize(companyStr, Company.class);
        if(fromLocalCompany != null) {
            // The first successful read from preferences is cached for later calls.
            company = fromLocalCompany;
            callback.onDataLoaded(fromLocalCompany);
        } else {
            callback.onDataNotAvailable();
        }
    }

    @Override
    public final void saveCompany(Company company) {
        String companyStr = serializer.serialize(company, Company.class);
        preferences.edit().putString("company", companyStr).apply();
        // The memory copy is updated after the edit. apply persists in the background, so reads
        // served from memory see the new value at once.
        this.company     = company;
    }
}
