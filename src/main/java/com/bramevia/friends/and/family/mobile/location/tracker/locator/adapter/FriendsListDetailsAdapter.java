/*
 * Shows friends with their name, number and profile picture, reusing rows through a tagged
 * ImageHolder, and keeps a set of selected positions next to the data. selectView, toggleSelection
 * and removeSelection change that set and redraw the list. getSelectedCount and getSelectedIds let
 * the caller read the set, while remove drops an entry from the list.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FriendsListDetailsAdapter extends ArrayAdapter<LocationDetails> {

	android.content.Context context;
	int layoutResourceId;
	ArrayList<LocationDetails> data = new ArrayList<LocationDetails>();

	/**
	 * Holds only selected positions mapped to true, since deselecting deletes the key, so its size
	 * is the number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public FriendsListDetailsAdapter(android.content.Context context, int layoutResourceId,
			ArrayList<LocationDetails> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ImageHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ImageHolder();
			holder.txtName = (TextView) row.findViewById(R.id.fffnameid);
			holder.txtNumber = (TextView) row.findViewById(R.id.fffnumberid);
			holder.imgView = (ImageView) row.findViewById(R.id.frndprofilepicadapterid);
			row.setTag(holder);

		} else {
			holder = (ImageHolder) row.getTag();
		}
		// Both texts are written on every call, because a reused row still shows the previous
		// position's texts.
		holder.txtName.setText(data.get(position).getUserName());
		holder.txtNumber.setText(data.get(position).getUserNumber());

		// With a non-empty path, Picasso loads it and shows icon_defpic while loading; a null or
		// empty path shows defpic instead.
		if(data.get(position).getProfileImage()!=null)
		{
			if(!data.get(position).getProfileImage().equals(""))
				Picasso.with(context).load(data.get(position).getProfileImage())
				.placeholder(R.drawable.icon_defpic)
				.into(holder.imgView);
			else
				holder.imgView.setImageResource(R.drawable.defpic);
		}else
			holder.imgView.setImageResource(R.drawable.defpic);


		return row;
	}

	static class ImageHolder {
		TextView txtName, txtNumber, txtMail;
		ImageView imgView;
	}

	public List<LocationDetails> getData() {
		return data;
	}

	/**
	 * Removes from the same list object that was given to the constructor and to ArrayAdapter,
	 * then redraws the list.
	 */
	@Override
	public void remove(LocationDetails object) {
		data.remove(object);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the set with a new empty one, so a set obtained earlier from getSelectedIds keeps
	 * its old keys.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {

		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);

		notifyDataSetChanged();
	}

	/**
	 * get returns false for a position not in the set, so the first toggle selects it and the
	 * second deletes it again.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}
}
