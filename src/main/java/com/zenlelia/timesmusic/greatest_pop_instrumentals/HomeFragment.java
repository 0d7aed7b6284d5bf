/*
 * Inflates the home screen and publishes its song ListView in the static lv_SongList, which
 * CommonMethods.CallSongListAdapter and the tests use. The static field points at the view from
 * the latest onCreateView call.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals;

import android.app.Fragment;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.util.GHoriListViewAdapter;

public class HomeFragment extends Fragment {

	public static ListView lv_SongList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		lv_SongList = view.findViewById(R.id.lvSongList);
		((Gallery) view.findViewById(R.id.galleryPrograms)).setAdapter(new GHoriListViewAdapter(getActivity()));
		return view;
	}
}
