/*
 * Shows string items as rows of radio buttons, one row per item, with a single selected index
 * deciding which radio is checked. Clicking a row stores its index, then notifyDataSetChanged
 * rebinds every row so only that radio stays checked. After that the click is passed to the
 * optional listener.
 */
package com.zomato.ui.atomiclib.snippets.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.zomato.sushilib.utils.theme.ResourceThemeResolver;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZTextView;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceButtonsAdapter extends ArrayAdapter<String> {
    public final Context context;
    public final ColorStateList checkedTintList;
    public final ArrayList<String> items;
    public SingleChoiceItemClickListener listener;
    /**
     * The value -1 means no item is selected. It is replaced by the constructor argument.
     */
    public int selectedPosition = -1;

    public SingleChoiceButtonsAdapter(Context context, int resource, List<String> list, int selectedPosition) {
        super(context, resource, list);
        // The states are matched in order. The first set applies when checked (teal green), the
        // second when unchecked (light grey), and the empty set is the fallback (white).
        checkedTintList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}, new int[0]}, new int[]{ResourceThemeResolver.getColor(getContext(), R.color.sushi_color_teal_green), ResourceThemeResolver.getColor(getContext(), R.color.color_light_grey), ResourceThemeResolver.getColor(getContext(), R.color.sushi_white)});
        this.context = context;
        // The cast means the list passed in must be an ArrayList, or construction throws
        // ClassCastException.
        this.items = (ArrayList) list;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.single_choice_radio_button, (ViewGroup) null);
        }
        AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton) view.findViewById(R.id.radiobutton);
        // Clicks are handled by the row view, not the radio button itself
        appCompatRadioButton.setFocusable(false);
        appCompatRadioButton.setClickable(false);
        appCompatRadioButton.setFocusableInTouchMode(false);
        ((ZTextView) view.findViewById(R.id.text_view)).setText(this.items.get(position));
        // Stores the row index on the view so the click handler can read which row was tapped.
        view.setTag(Integer.valueOf(position));
        appCompatRadioButton.setButtonTintList(this.checkedTintList);
        int selected = this.selectedPosition;
        // When nothing is selected, setChecked is skipped and the radio keeps the state it was
        // inflated or reused with.
        if (selected != -1) {
            appCompatRadioButton.setChecked(position == selected);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                SingleChoiceButtonsAdapter.this.selectedPosition = ((Integer) clickedView.getTag()).intValue();
                // Rebinds every visible row. With selectedPosition = 2, row 2 becomes checked and
                // all the other rows are unchecked.
                SingleChoiceButtonsAdapter.this.notifyDataSetChanged();
                SingleChoiceItemClickListener singleChoiceItemClickListener = SingleChoiceButtonsAdapter.this.listener;
                if (singleChoiceItemClickListener != null) {
                    // Passes the position captured when this row was last bound, which matches the
                    // tag set just above.
                    singleChoiceItemClickListener.onItemClick(clickedView, position);
                }
            }
        });
        return view;
    }

    public void setSingleChoiceItemClickListener(SingleChoiceItemClickListener singleChoiceItemClickListener) {
        this.listener = singleChoiceItemClickListener;
    }

    public interface SingleChoiceItemClickListener {
        void onItemClick(View view, int position);
    }
}
