/*
 * Shows the detail page for theApp.chosenTrailID: a group image, a scaled separator, a swipeable
 * photo gallery with dot indicators, and a text read from a raw resource. setupView runs once,
 * reads theApp.numOfPhoto and creates one dot ImageView per photo. loadView runs on every onResume
 * and relies on that count and those dots, so setupView must come first. The names of the photos,
 * images and text are all built from the trail ID and theApp.chosenLanguage.
 */
package com.velvevan.enjoyhiking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowInfo extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Layout sizes, each passed through theApp.getDisplayInteger or theApp.getDisplayValue before
	 * use.
	 */
	private static final int IVPHOTO_MARGIN_LR = 30; 
	private static final int IVSEPARATOR_MARGIN_TB  = 10;
	private static final int TVINFOTEXT_MARGIN_LR = 34; 
	private static final int TVINFOTEXT_MARGIN_TB  = 10;
	private static final int TVINFOTEXT_FONTSIZE = 28;
	private static final int GALLEYPHOTO_HEIGHT = 385;
	
	/********** Appliation View *********/
	private MainApplication theApp;

	/********** Screen View *********/
	private ImageView ivAppTitle;
    private ImageView ivGroupName;    
    private ImageView ivPhotoSeparator;
    private TextView tvInfoText;
    private ViewPager vpPhoto;
    
    private static final int MAX_PHOTONO = 10;
    /**
     * Dot slots for the page indicator; only the first theApp.numOfPhoto entries are created and
     * used.
     */
    private ImageView[] ivDot = new ImageView[MAX_PHOTONO];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_info);

		setupEnvironment();
	    setupView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The whole view is rebuilt on every resume, which is why loadView clears the page
		// listeners before adding one.
		loadView();
	}	
    
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.grow_from_middle,R.anim.shrink_to_middle);
	}
	
    protected void onDestroy() {
	    super.onDestroy();
	    theApp.unbindDrawables(findViewById(R.id.display_layout));
	    System.gc();
	}
	
	/*---------------------*/
	/*  Setup & Load View  */	
	/*---------------------*/
	public void setupEnvironment() {
		theApp = (MainApplication) getApplication();
	}
    
	private void setupView() {
    	LinearLayout displayLayout = findViewById(R.id.display_layout);
    	displayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));    
    	
		ivAppTitle = this.findViewById(R.id.showInfo_title_imageview);
		ivGroupName = this.findViewById(R.id.showInfo_groupname_imageview);
		ivPhotoSeparator = this.findViewById(R.id.showInfo_photoseparator_imageview);
		tvInfoText = this.findViewById(R.id.showInfo_description_textview);	
		
		vpPhoto = this.findViewById(R.id.showInfo_PhotoPager);
		LinearLayout layoutDotLayout = findViewById(R.id.showInfo_dot_layout);

		ivPhotoSeparator.setPadding(0, theApp.getDisplayInteger(IVSEPARATOR_MARGIN_TB),0,theApp.getDisplayInteger(IVSEPARATOR_MARGIN_TB));
		tvInfoText.setPadding(theApp.getDisplayInteger(TVINFOTEXT_MARGIN_LR), 0,theApp.getDisplayInteger(TVINFOTEXT_MARGIN_LR), theApp.getDisplayInteger(TVINFOTEXT_MARGIN_TB));
		// COMPLEX_UNIT_PX takes the value from getDisplayValue as raw pixels, with no further
		// density scaling.
		tvInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, theApp.getDisplayValue(TVINFOTEXT_FONTSIZE));
		

		// If reading the count fails, the error is only printed and the loops below use whatever
		// numOfPhoto already holds.
		try {
			theApp.readTrailDetailNumOfPhoto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		for(int i=0; i<theApp.numOfPhoto; i++) {
			ivDot[i] = new ImageView(this);
			layoutDotLayout.addView(ivDot[i]);
		}
		
		// With zero or one photo there is nothing to page between, so the dot row is hidden.
		if(theApp.numOfPhoto <= 1) {
			layoutDotLayout.setVisibility(View.GONE);
		} else {
			layoutDotLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void loadView() {
		String groupName;

		theApp.setScaleBitmapImageView(ivAppTitle,theApp.getDrawableIdByName("titlebar_"+theApp.chosenLanguage));
		// The first two characters of the trail ID select the group image; an ID starting with
		// "mt" in English gives "mt_info_en".
		groupName = theApp.chosenTrailID.substring(0,2)+"_info_"+theApp.chosenLanguage;
		theApp.setScaleBitmapImageView(ivGroupName, theApp.getDrawableIdByName(groupName));
		theApp.setScaleBitmapImageView(ivAppTitle, theApp.getDrawableIdByName("titlebar_"+theApp.chosenLanguage));
		
		BitmapFactory.Options options= new BitmapFactory.Options();
		options.inPurgeable = true;
		try {
			Bitmap bmPhotoSeparator  = BitmapFactory.decodeResource(getResources(), R.drawable.infoseparator, options);			
			// Width left after a side margin of IVPHOTO_MARGIN_LR is taken off each side of the
			// display width.
			int bodyWidth = theApp.displayWidth - theApp.getDisplayInteger(IVPHOTO_MARGIN_LR*2);

			float scaleWidth  = (float) bodyWidth / (float) bmPhotoSeparator.getWidth();
			// The height keeps the aspect ratio and is rounded to the nearest pixel. A 600x10
			// separator scaled to 1020 wide gives a scale of 1.7, and 10*1.7+0.5=17.5, which
			// truncates to 17.
			int bodyHeight = (int)((bmPhotoSeparator.getHeight() * scaleWidth)+0.5f);
			Bitmap bmScaledPhotoSeparator = Bitmap.createScaledBitmap(bmPhotoSeparator, bodyWidth, bodyHeight, true);
			ivPhotoSeparator.setImageBitmap(bmScaledPhotoSeparator);
			// Equal sizes give back the source itself, which is then on screen.
			if (bmScaledPhotoSeparator != bmPhotoSeparator) bmPhotoSeparator.recycle();
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the process ends after a two-second pause.
			System.gc();
			try {
				Thread.sleep(2000);
				System.exit(0);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		
		// Set Photo Viewpager
		int[] resPhotos = new int[theApp.numOfPhoto]; 
		for(int  i=0; i<theApp.numOfPhoto; i++) {
			// Photo names add "_0" and the one-based index to the trail ID, so the first photo is
			// the trail ID followed by "_01".
			resPhotos[i] = theApp.getDrawableIdByName(theApp.chosenTrailID+"_0"+(i+1));
		}
		ViewPagerAdapter vpPhotpAdapter = new ViewPagerAdapter(this, resPhotos);
		vpPhoto.setAdapter(vpPhotpAdapter);
		vpPhoto.getLayoutParams().height = theApp.getDisplayInteger(GALLEYPHOTO_HEIGHT);
		
		//Initial Dot
		for(int i=0; i<theApp.numOfPhoto; i++) {
			theApp.setScaleBitmapImageView(ivDot[i], theApp.getDrawableIdByName("dot_normal"));
			ivDot[i].setVisibility(View.VISIBLE);
		}		
		
		// The first dot is marked only when the dot row is visible, that is, with two or more
		// photos.
		if(theApp.numOfPhoto > 1) {
			theApp.setScaleBitmapImageView(ivDot[0], theApp.getDrawableIdByName("dot_selected"));
		}
		
		// Removes the listener added by an earlier loadView, so repeated resumes do not stack
		// listeners on the pager.
		vpPhoto.clearOnPageChangeListeners();
		vpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				for(int i=0; i<theApp.numOfPhoto; i++) {
					theApp.setScaleBitmapImageView(ivDot[i], theApp.getDrawableIdByName("dot_normal"));
				}				
				// Every dot is reset first, then the dot for the newly selected page is marked.
				theApp.setScaleBitmapImageView(ivDot[position], theApp.getDrawableIdByName("dot_selected"));
			}
		});
				
		tvInfoText.setText(readInfoFile());
    }
	
	private String readInfoFile() {
		// Raw text resource named from the trail ID and language, for example ID_en, looked up in
		// the app's own package.
		String fileName = theApp.chosenTrailID + "_" + theApp.chosenLanguage;
		InputStream inputFileStream = theApp.res.openRawResource(theApp.res.getIdentifier(fileName, "raw", "com.velvevan.enjoyhiking"));
		ByteArrayOutputStream textStream = new ByteArrayOutputStream();
		try {
			// Reads one byte at a time into memory; the collected bytes become a String in the
			// platform default charset.
			for(int read = inputFileStream.read(); read != -1; read = inputFileStream.read()) {
				textStream.write(read);
			}
			inputFileStream.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		// Windows line endings become "\n" for the TextView; on IOException the bytes read up to
		// that point are returned.
		return textStream.toString().replace("\r\n", "\n");
	}

	@Override
	public void onClick(View v) {
	}
}
