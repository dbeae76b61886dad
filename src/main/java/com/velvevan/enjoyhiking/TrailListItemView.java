/*
 * A list row that shows a trail either as a name image or as text, plus a stage image when one is
 * present. The child views are looked up in onFinishInflate, so the row must be inflated from a
 * layout containing those ids before settingUp is called. settingUp reads all of its content from
 * one TrailListMsg.
 */
package com.velvevan.enjoyhiking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TrailListItemView extends LinearLayout {
	private TextView		tvTrailName;
	
	private ImageView		ivTrailStageImage;

	private ImageView		ivTrailNameImage;
	
	public TrailListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		tvTrailName = findViewById(R.id.trail_list_item_name);
		ivTrailNameImage = findViewById(R.id.trail_list_item_image);
		ivTrailStageImage = findViewById(R.id.trail_list_item_stage);
	}
	
	/**
	 * Hides every child first so a reused row keeps nothing from its previous item. It then shows
	 * exactly one of the name image or the name text, plus the stage image only if there is a
	 * bitmap.
	 */
	public void settingUp(TrailListMsg item) {
		tvTrailName.setVisibility(View.GONE);
		ivTrailNameImage.setVisibility(View.GONE);
		ivTrailStageImage.setVisibility(View.GONE);
		
		//Trail Name
		if (item.getTrailNameImage() != null) {
			ivTrailNameImage.setImageBitmap(item.getTrailNameImage());
			ivTrailNameImage.setVisibility(View.VISIBLE);
			// Keeps the trail name available to accessibility services when only the image is
			// visible.
			ivTrailNameImage.setContentDescription(item.getTrailName());
		} else {
			tvTrailName.setText(item.getTrailName());
			tvTrailName.setVisibility(View.VISIBLE);
		}
		
		//Trail Stage Image
		if (item.getTrailStageImage() != null) {
			ivTrailStageImage.setImageBitmap(item.getTrailStageImage());
			ivTrailStageImage.setVisibility(View.VISIBLE);
		}
	}
}
