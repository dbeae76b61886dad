/*
 * Supplies one ViewPager page per drawable resource id in the array. instantiateItem inflates
 * viewpager_item, puts the image into its photo view, attaches the page to the container and
 * returns that same view, so isViewFromObject can use identity. destroyItem detaches it again.
 */
package com.velvevan.enjoyhiking;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewPagerAdapter extends PagerAdapter {

    private int[] photo;
    private Context context;
    
    // Constructor to get context and Array Of photo while creating object of ViewPagerAdapter class
    ViewPagerAdapter(Context context, int[] photo) {
        this.context = context;
        this.photo = photo;
    }

    @Override
    public int getCount() {
        return photo.length;  // get size of array
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is available, null is returned and nothing is added for this position.
        if (inflater != null) view = inflater.inflate(R.layout.viewpager_item, container, false);

        if (view != null) {
        	((ImageView) view.findViewById(R.id.photo)).setImageResource(photo[position]);
        	container.addView(view);
        }
 
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of viewpager_item to be a RelativeLayout; otherwise it throws
        // ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
