package co.lorbemex.android.app.call.regionCode;

import java.util.List;

/**
 * The region code picker: the regions to choose from, and the chosen region's code handed back.
 */
public interface RegionCodeContract {

    interface View {
        void showCountries(List<Country> countries);

        void returnRegionCode(String regionCode);

        void close();
    }
}
