/*
 * Reuses the programs list for two screens, chosen by the "type" argument. For favourites, it
 * shows RemoteConfig's favourites in the parent's layout. For search, it inflates a layout with a
 * text field and, after every edit, refills the list with RemoteConfig.search on the whole current
 * text.
 */
package com.ixdaro.comfm.tv.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdaro.comfm.tv.R;
import com.ixdaro.comfm.tv.data.MediaItem;
import com.ixdaro.comfm.tv.data.RemoteConfig;

import java.util.List;

/**
 * Content of type "favoris", the favourites, or "search", a text field over the programs whose
 * title holds the typed text.
 */
public class CategoryFragment extends ProgramsFragment implements TextWatcher {

    public static CategoryFragment newInstance(String type) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    private boolean isSearch() {
        // Any type other than "search" is treated as the favourites screen.
        return getArguments().getString("type").equals("search");
    }

    @Override
    List<MediaItem> getPrograms() {
        // An empty search matches every title, so the search screen opens listing all programs of
        // all categories.
        return isSearch() ? RemoteConfig.search("") : RemoteConfig.getFavoris();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isSearch()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // This replaces ListFragment's default view, so the search layout needs a ListView with id
        // android.R.id.list for setListAdapter to display results.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ((EditText) view.findViewById(R.id.search_text)).addTextChangedListener(this);
        return view;
    }

    @Override
    public void afterTextChanged(Editable text) {
        showPrograms(RemoteConfig.search(text.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
