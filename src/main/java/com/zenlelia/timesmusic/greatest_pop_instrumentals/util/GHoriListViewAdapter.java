/*
 * Shows one bold title for each row of Constants.astrListTitle and turns a tap on a title into
 * loading that list's songs. A tap adds each song not already queued to Constants.player_queue,
 * records the title as selected in Constants.strCurrentListSelectedItem, animates the home song
 * list and hands the songs to CommonMethods.CallSongListAdapter. getView reads the same selection
 * field to paint the chosen title white and the others black, so the selection survives when rows
 * are rebuilt.
 */
package com.zenlelia.timesmusic.greatest_pop_instrumentals.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlelia.timesmusic.greatest_pop_instrumentals.CommonMethods;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.Constants;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.HomeFragment;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.MainActivity;
import com.zenlelia.timesmusic.greatest_pop_instrumentals.R;

public class GHoriListViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	Context context;
	private LayoutInflater inflater;
	/**
	 * Static, so they are shared by every instance; tv_ProgTitleL ends up pointing at the title
	 * most recently bound or clicked.
	 */
	public static TextView tv_ProgTitleL, tv_ProgTitleM, tv_ProgTitleR;
	public static LinearLayout ll_txt_progList_container;
	/**
	 * Only strNameR gets an initial value; strNameL and strNameM start as null.
	 */
	public static String strNameL, strNameM, strNameR = "Top songs";
	public Animation animRightToLeft;
	public static int iCount = 0;

	public GHoriListViewAdapter(Context mContext) {
		super();
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return Constants.astrListTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a new row without reusing convertView and reloads the animation;
		// onClick uses whichever animation was loaded last.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater
				.inflate(R.layout.adapter_ghorlist, parent, false);

		tv_ProgTitleL = vi.findViewById(R.id.listNameL);
		
		animRightToLeft = AnimationUtils.loadAnimation(MainActivity.cContext,
				R.anim.righttoleft);
		strNameL = Constants.astrListTitle[position][Constants.LIST_TITLE];
		
		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
		tv_ProgTitleL.setText(strNameL);
		tv_ProgTitleL.setOnClickListener(this);
		tv_ProgTitleL.setTextColor(Color.BLACK);
		// The comparison ignores case, so a title such as "Top Songs" also matches a stored "top
		// songs".
		if (Constants.strCurrentListSelectedItem != null) {
			if (Constants.strCurrentListSelectedItem
					.equalsIgnoreCase(strNameL)) {
				tv_ProgTitleL.setTextColor(Color.WHITE);
			}
		}
		
		
		return vi;
	}

	@Override
	public void onClick(View v) {
		
		strNameL = ((TextView) v).getText().toString();
		String[][] data = CommonMethods.getProgramSongListFromDatabase(
				strNameL, context);

		// A null song list adds nothing to the queue but is still passed to the song list adapter.
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (!CommonMethods.CheckSongExistsinPlayerQueue(data[i])) {
					Constants.player_queue.add(data[i]);
				}
			}
		}
		setTextColor(v, strNameL);
		
		HomeFragment.lv_SongList.startAnimation(animRightToLeft);
		CommonMethods.CallSongListAdapter(MainActivity.cContext, data);

	}
	
	/**
	 * In onClick, v is the clicked TextView, whose id is listNameL, so findViewById returns that
	 * view itself. Titles whitened earlier are not reset here; they turn black again only when
	 * getView rebinds them.
	 */
	public static void setTextColor(View v, String strNameL){
		Constants.strCurrentListSelectedItem = strNameL;
		tv_ProgTitleL = v.findViewById(R.id.listNameL);
		tv_ProgTitleL.setTextColor(Color.WHITE);
		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
	}

}
