/*
 * Fills each row of a friend list with the entry's user name and profile picture. Recycled rows
 * are reused through an ImageHolder kept in the row's tag. A shadow image in the row is shown only
 * for the position stored in MainActivity.hlvClickedPosition, so redrawing the list after that
 * value changes moves the highlight.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddedFriendsAdapter extends ArrayAdapter<LocationDetails>  {

	/* To set the Data in listView */

	private Context context;
	private int layoutResourceId;
	private ArrayList<LocationDetails> data = new ArrayList<LocationDetails>();
	View ref=null;
	public AddedFriendsAdapter(Context context, int resource,
			ArrayList<LocationDetails> objects) {
		super(context, resource, objects);
		layoutResourceId = resource;
		this.context = context;
		this.data = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is null only when the list has no row to reuse. In that case the layout is
		// inflated, its two views are looked up once and stored in the tag; otherwise the stored
		// holder is read back.
		View row = convertView;
		ImageHolder holder = null;

		if (row == null) {
			// The Context passed in must be an Activity, because this cast is needed to get its
			// inflater.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ImageHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.adaptercheckTextid);
			holder.imgTitle = (ImageView) row.findViewById(R.id.adaptercheckImageid);
			row.setTag(holder);	

		} else {

			holder = (ImageHolder) row.getTag();
		}


		/**
		 * Goes statement when clicking on items of the listview.That particular selected
		 * item will be highlighted for giving UI effects...
		 */
		if(MainActivity.hlvClickedPosition!=-1)
		{
			if(position==MainActivity.hlvClickedPosition)
				((ImageView) row.findViewById(R.id.adaptercircleshadowid)).setVisibility(View.VISIBLE);
			else
				((ImageView) row.findViewById(R.id.adaptercircleshadowid)).setVisibility(View.INVISIBLE);
		}
		else
			((ImageView) row.findViewById(R.id.adaptercircleshadowid)).setVisibility(View.INVISIBLE);


		holder.txtTitle.setText(data.get(position).getUserName());

		// A null or empty image path sets the default picture directly. Any other path is loaded
		// by Picasso, which shows that same picture until the load finishes.
		if(data.get(position).getProfileImage()!=null)
		{
			if(!data.get(position).getProfileImage().equals(""))
				Picasso.with(context).load(data.get(position).getProfileImage())
				.placeholder(R.drawable.icon_defpic)
				.into(holder.imgTitle);
			else
				holder.imgTitle.setImageResource(R.drawable.icon_defpic);
		}else
			holder.imgTitle.setImageResource(R.drawable.icon_defpic);

		return row;
	}

	static class ImageHolder {
		TextView txtTitle;  // To Set friend name
		ImageView imgTitle;   // To set friend image
	}
}
