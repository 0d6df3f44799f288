/*
 * Lists contacts with name, number, picture and a checkbox, for choosing emergency contacts. The
 * constructor sets each position's checked state from whether its number is already in
 * EmergencyActivity.emergencyContactsList. The checkbox listener keeps that per-position map
 * current, and getCheckedItems turns it into the chosen numbers. Changing any box away from its
 * stored state makes EmergencyActivity.fab visible.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.EmergencyActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userbens.LocationDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Recycler_Adapter_Emergency extends RecyclerView.Adapter<Recycler_Adapter_Emergency.ViewHolder> {
    ArrayList<LocationDetails> data = new ArrayList<>();
    android.content.Context context;
    /**
     * Keyed by adapter position, with one entry for every index of data from the constructor on.
     */
    private HashMap<Integer,Boolean> myChecked = new HashMap<>();

    public Recycler_Adapter_Emergency(android.content.Context context, ArrayList<LocationDetails> data
    ) {
        this.context = context;
        this.data = data;
        // Example: for numbers A, B and C, with only B in the emergency list, this builds
        // {0:false, 1:true, 2:false}.
        for(int i=0;i<data.size();i++){
            if(EmergencyActivity.emergencyContactsList.contains(data.get(i).getUserNumber()))
                myChecked.put(i,true);
            else
                myChecked.put(i,false);
        }
    }

    public List<String> getCheckedItems() {
        List<String> checkedItems = new ArrayList<>();

        // Walks positions 0 to size-1 in order, which works because the constructor stored every
        // index. With the map above it returns [B].
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.get(i))
                checkedItems.add(data.get(i).getUserNumber());
        }

        return checkedItems;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The listener is replaced before setChecked because setChecked on a recycled holder
        // raises onCheckedChanged. With the new listener in place, that callback writes this
        // position's own stored value instead of touching the position the holder showed before.
        // Only a change from the stored value, which binding never makes, shows the save button.
        holder.ckeckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked)
            {   if (myChecked.get(position) != isChecked)
                    EmergencyActivity.fab.setVisibility(View.VISIBLE);
                // The stored value follows the box on every change, so unticking a contact drops
                // its number from getCheckedItems' result.
                if(isChecked)
                    myChecked.put(position,true);
                else
                    myChecked.put(position,false);
            }
        });

        holder.txtTitle.setText(data.get(position).getUserName());
        holder.txtTitle1.setText(data.get(position).getUserNumber());
        holder.ckeckbox.setChecked(myChecked.get(position));


        // A non-empty path is loaded by Picasso, showing icon_defpic while loading; a null or
        // empty path shows defpic.
        if(data.get(position).getProfileImage()!=null && !data.get(position).getProfileImage().equals(""))
        {
                Picasso.with(context).load(data.get(position).getProfileImage())
                        .placeholder(R.drawable.icon_defpic)
                        .into(holder.imgTitle);
        }
        else
            holder.imgTitle.setImageResource(R.drawable.defpic);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, so viewType is not read.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emergency_contacts_adapter, viewGroup, false);

        return new ViewHolder(view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle,txtTitle1;ImageView imgTitle; CheckBox ckeckbox;
        public ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.qqqtextidsss);
            txtTitle1 = (TextView) v.findViewById(R.id.qqqaaaa);
            imgTitle = (ImageView) v.findViewById(R.id.qqqimgids);
            ckeckbox=(CheckBox)v.findViewById(R.id.checktext1);

        }
    }
}
