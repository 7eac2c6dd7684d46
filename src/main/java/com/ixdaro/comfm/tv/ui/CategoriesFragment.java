/*
 * Lists categories that arrive as a Serializable ArrayList in the fragment arguments, using each
 * category's title as the row text.
 */
package com.ixdaro.comfm.tv.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdaro.comfm.tv.data.Category;

import java.util.ArrayList;

/**
 * A categories panel. Choosing a category hands it to MainActivity.onCategorySelected.
 */
public class CategoriesFragment extends ListFragment {

    public static CategoriesFragment newInstance(ArrayList categories, String type) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("categories", categories);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast, so the arguments must hold an ArrayList of Category under
        // "categories", as newInstance stores it.
        ArrayList<Category> categories = (ArrayList<Category>) getArguments().getSerializable("categories");
        setListAdapter(new ArrayAdapter<Category>(getActivity(), android.R.layout.simple_list_item_1, categories));
    }

    /**
     * The hosting activity must be a MainActivity, or this cast throws ClassCastException.
     */
    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        ((MainActivity) getActivity()).onCategorySelected((Category) list.getItemAtPosition(position));
    }
}
