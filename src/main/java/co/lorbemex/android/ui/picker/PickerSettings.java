package co.lorbemex.android.ui.picker;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a {@link Picker} shows: its items, the item selected first and its background colour.
 */
public class PickerSettings {

    final List<String> items;
    final int selectedIndex;
    final int backgroundColor;

    private PickerSettings(Builder builder) {
        items = builder.items;
        selectedIndex = builder.selectedIndex;
        backgroundColor = builder.backgroundColor;
    }

    public static class Builder {
        private List<String> items = new ArrayList<>();
        private int selectedIndex;
        private int backgroundColor = Color.TRANSPARENT;

        public Builder withItems(String[] items, int selectedIndex) {
            return withItems(Arrays.asList(items), selectedIndex);
        }

        public Builder withItems(List<String> items, int selectedIndex) {
            this.items = new ArrayList<>(items);
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder withBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public PickerSettings build() {
            return new PickerSettings(this);
        }
    }
}
