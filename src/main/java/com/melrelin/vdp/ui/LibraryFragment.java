/*
 * Lists the host's libraries by title and opens the tapped one through the host, which must
 * implement IssueListView. Titles are copied once when the view is built; a click position maps
 * back into host.getLibraries() only while that list keeps the same order and size.
 */
package com.melrelin.vdp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrelin.vdp.callback.IssueListView;
import com.melrelin.vdp.rest.model.Library;

import java.util.ArrayList;
import java.util.List;

import net.pelretor.appusers.R;

public class LibraryFragment extends Fragment implements AdapterView.OnItemClickListener {

    IssueListView host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (IssueListView) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        List<String> titles = new ArrayList<>();
        for (Library library : host.getLibraries())
            titles.add(library.getTitle());
        ListView list = (ListView) view.findViewById(R.id.listLibrary);
        // ArrayAdapter's three-argument constructor needs item_library to be a single TextView.
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_library, titles));
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the host list afresh rather than the copied titles.
        host.openLibrary(host.getLibraries().get(position));
    }
}
