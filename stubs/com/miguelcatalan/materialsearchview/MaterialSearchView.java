// Stand-in for com.miguelcatalan.materialsearchview.MaterialSearchView: a search bar, hidden
// until its menu item is tapped, with a text field and a list of the suggestions that contain
// the typed text. Search on the keyboard or a tap on a suggestion submits the query.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Only a text field and a suggestion list, shown and hidden at once, with no back arrow, clear
 * button, voice search or reveal animation as in the library. The search therefore closes only
 * through closeSearch or through a submit that the listener does not claim by returning true.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText searchText;
    private final ArrayAdapter<String> shownSuggestions;
    private List<String> suggestions = new ArrayList<>();
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private boolean open;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        column.addView(searchText);
        ListView list = new ListView(context);
        shownSuggestions = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(shownSuggestions);
        list.setOnItemClickListener((parent, view, position, id) -> {
            searchText.setText(shownSuggestions.getItem(position));
            submit();
        });
        column.addView(list);
        addView(column);
        setVisibility(GONE);
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setSuggestions(String[] suggestions) {
        this.suggestions = new ArrayList<>(Arrays.asList(suggestions));
        filter(searchText.getText().toString());
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch();
            return true;
        });
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void closeSearch() {
        if (!open) {
            return;
        }
        searchText.setText("");
        setVisibility(GONE);
        open = false;
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    private void showSearch() {
        if (open) {
            return;
        }
        setVisibility(VISIBLE);
        searchText.requestFocus();
        open = true;
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /** A listener returning true keeps the search open; otherwise it closes. */
    private void submit() {
        String query = searchText.getText().toString();
        if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query)) {
            closeSearch();
        }
    }

    private void filter(String typed) {
        String needle = typed.toLowerCase(Locale.getDefault());
        shownSuggestions.clear();
        if (!needle.isEmpty()) {
            for (String suggestion : suggestions) {
                if (suggestion.toLowerCase(Locale.getDefault()).contains(needle)) {
                    shownSuggestions.add(suggestion);
                }
            }
        }
    }
}
