/*
 * Lists programs in a ListFragment, using each item's title as the row text. By default they come
 * from the Serializable category in the arguments. Subclasses override getPrograms to supply
 * another source. A click starts PlayerService with ACTION_PLAY and the chosen MediaItem as a
 * Serializable extra.
 */
package com.ixdaro.comfm.tv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdaro.comfm.tv.data.Category;
import com.ixdaro.comfm.tv.data.MediaItem;
import com.ixdaro.comfm.tv.service.PlayerService;

import java.util.List;

/**
 * Lists the programs of a category. Choosing one plays it.
 */
public class ProgramsFragment extends ListFragment {

    public static ProgramsFragment newInstance(Category category) {
        ProgramsFragment fragment = new ProgramsFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("category", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Package-private so subclasses in this package can replace the source. The default needs the
     * "category" argument that newInstance stores.
     */
    List<MediaItem> getPrograms() {
        return ((Category) getArguments().getSerializable("category")).getPrograms();
    }

    final void showPrograms(List<MediaItem> programs) {
        setListAdapter(new ArrayAdapter<MediaItem>(getActivity(), android.R.layout.simple_list_item_1, programs));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPrograms runs here, so the list is filled once at creation unless showPrograms is
        // called again later.
        showPrograms(getPrograms());
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PlayerService.class);
        intent.setAction("com.ixdaro.comfm.ACTION_PLAY");
        intent.putExtra("extraMedia", (MediaItem) list.getItemAtPosition(position));
        getActivity().startService(intent);
    }
}
