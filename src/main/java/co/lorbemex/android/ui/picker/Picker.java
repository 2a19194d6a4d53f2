package co.lorbemex.android.ui.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A scrolling single-choice list: the selected (centre) item is drawn in its own colour, and the
 * listener hears of each change and click.
 */
public class Picker extends ListView {

    public interface PickerItemClickListener {
        String getLanguageCode(String name);

        void onCenterItemChanged(int position);

        void onItemClickPicker(int position, int selectedIndex, String result);
    }

    private final ArrayList<String> items = new ArrayList<>();
    private PickerItemClickListener listener;
    private int colorTextCenter;
    private int colorTextNoCenter;
    private Typeface typeface;
    private int selectedIndex;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View layoutContainer;

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorTextCenter = getResources().getColor(android.R.color.black, null);
        colorTextNoCenter = getResources().getColor(android.R.color.darker_gray, null);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(position == selectedIndex ? colorTextCenter : colorTextNoCenter);
                if (typeface != null) {
                    view.setTypeface(typeface);
                }
                return view;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            select(position);
            if (listener != null) {
                listener.onItemClickPicker(position, position, items.get(position));
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
                    select(getFirstVisiblePosition() + getChildCount() / 2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
            }
        });
    }

    public void setOnClickItemPickerListener(PickerItemClickListener listener) {
        this.listener = listener;
    }

    public void setSettings(PickerSettings settings, View nextView) {
        items.clear();
        items.addAll(settings.items);
        // An index outside the new items selects none of them.
        selectedIndex = settings.selectedIndex;
        refresh();
        setBackground(new ColorDrawable(settings.backgroundColor));
        if (nextView != null) {
            setNextFocusDownId(nextView.getId());
        }
        select(settings.selectedIndex);
        setSelection(settings.selectedIndex);
    }

    public void setColorTextCenter(int color) {
        colorTextCenter = color;
        refresh();
    }

    public void setColorTextNoCenter(int color) {
        colorTextNoCenter = color;
        refresh();
    }

    public void setSeparatorColor(int color) {
        setDivider(new ColorDrawable(color));
        setDividerHeight(1);
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        refresh();
    }

    public void setNestedScrollable(boolean scrollable) {
        setNestedScrollingEnabled(scrollable);
    }

    /**
     * In landscape, once laid out, the description gives its room to the picker when the screen
     * cannot hold them all.
     */
    public void registerGlobalLayoutListener(View container, View title, View description, View next,
                                             View picker, boolean isLandscape) {
        if (container == null || !isLandscape) {
            return;
        }
        layoutContainer = container;
        globalLayoutListener = () -> {
            int needed = title.getHeight() + description.getHeight() + next.getHeight() + picker.getHeight();
            if (needed > container.getHeight()) {
                description.setVisibility(GONE);
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void clearResources() {
        if (layoutContainer != null && globalLayoutListener != null) {
            layoutContainer.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        layoutContainer = null;
        globalLayoutListener = null;
        listener = null;
    }

    private void select(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position;
        setItemChecked(position, true);
        refresh();
        if (listener != null) {
            listener.onCenterItemChanged(position);
        }
    }

    private void refresh() {
        ((ArrayAdapter<?>) getAdapter()).notifyDataSetChanged();
    }
}
