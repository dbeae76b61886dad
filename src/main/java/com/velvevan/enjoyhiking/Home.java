/*
 * Runs the home screen: it shows the title, setting, by-region and tracking icons plus one
 * composite main icon, all loaded in the chosen language. Touches on the main icon are tested
 * against six half-size region bitmaps, and a non-zero pixel picks the region, highlights it and,
 * on release over the same region, opens its screen. While the activity is resumed, a background
 * thread posts to a main-thread handler every 400 ms, and the tracking icon cycles through three
 * frames. Tapping the tracking icon opens an agreement overlay; agreeing starts a device check
 * whose one-line server reply leads to registration, the tracker or an error dialog. onCreate must
 * call setupEnvironment, setupView and loadView in that order, since each one relies on fields set
 * by the one before.
 */
package com.velvevan.enjoyhiking;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Home extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {
	/**
	 * The layout sizes below are design units, not pixels; each one goes through
	 * theApp.getDisplayInteger or getDisplayValue before it reaches a view.
	 */
	private final static int AGREEMENTTEXT_MARGIN_LR = 35;
	private final static int AGREEMENTTEXT_MARGIN_TOP = 115;
	private final static int AGREEMENTTEXT_HEIGHT = 210;
	private final static int AGREEMENTTEXT_FONTSIZE = 26;
	private final static int TERMSTEXT_FONTSIZE = 26;
	private final static int TERMSSCROLLVIEW_MARGIN_LR = 35;
	private final static int TERMSSCROLLVIEW_MARGIN_TOP = 455;
	private final static int TERMSSCROLLVIEW_HEIGHT = 260;
	private final static int AGREEMENTBUTTON_MARGIN_LEFT = 0;
	private final static int AGREEMENTBUTTON_MARGIN_TOP = 750;
	private final static int AGREEMENTDUMMY_WIDTH = 30;
	/**
	 * Milliseconds between animation frames, so one pass through the three tracking frames takes
	 * 1200 ms.
	 */
	private final static int ANIMATION_PERIOD = 400;
	private MainApplication theApp;
	private SharedPreferences appPreferences;
	private ImageView ivTitle;
	private ImageView ivSetting;
	private ImageView ivByRegion;
	private ImageView ivTracking;

	private ImageView ivIconMainDefault;
	private ImageView ivIconMainPressed;
	/**
	 * Holds 0 when no region is held, or 1 to 6 for the region hit on ACTION_DOWN; it stays set
	 * through the gesture so ACTION_UP only navigates when released over that same region.
	 */
	private int pressIndex=0;
	/**
	 * Size of the half-size main icon bitmap; touch coordinates are checked against it before any
	 * getPixel call, because getPixel throws for coordinates outside the bitmap.
	 */
	private int widthIconMainDefault;
	private int heightIconMainDefault;
	/**
	 * Each region bitmap serves twice: as the hit mask in onTouch and as the highlight image shown
	 * in ivIconMainPressed.
	 */
	private Bitmap bmIcon1,bmIcon2,bmIcon3,bmIcon4,bmIcon5,bmIcon6;

	/**
	 * Created during construction on the main thread, so the runnable it receives runs where views
	 * may be changed.
	 */
	final Handler handler = new Handler();
	final ChangeImageRunnable runnable = new ChangeImageRunnable();
	/**
	 * Volatile so the animation loop sees the flag that onPause sets from the main thread.
	 */
	private volatile boolean stopFlag;
	private Thread thread;
	/**
	 * Three animation frames, shown in turn by ChangeImageRunnable.
	 */
	private Bitmap[] bmTracking=new Bitmap[3];

	private RelativeLayout agreementtermsLayout;
	private TextView tvAgreement,tvTerms;
	private ImageView ivAgreementTerms,ivAgree,ivDisagree,ivTracking2;
	/**
	 * Language the images were last loaded for; onResume compares it with theApp.chosenLanguage to
	 * decide whether to reload.
	 */
	private String curLanguage;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		setupEnvironment();
		setupView();
		loadView();
	}

	@Override
	public void onResume() {
		super.onResume();
		stopFlag=false;
		// A new thread is made on every resume, because onPause ends the previous one.
		thread = new Thread() {
			@Override
			public void run() {
				try {
					while(!stopFlag) {
						sleep(ANIMATION_PERIOD);
						// The view update itself runs on the main thread through the handler; this
						// thread only keeps time.
						handler.postDelayed(runnable,0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		// Hides the agreement overlay whenever the screen comes back, so it does not reappear
		// after returning from another activity.
		agreementtermsLayout.setVisibility(View.INVISIBLE);

		// If the language changed elsewhere while this screen was paused, every language-specific
		// image is loaded again.
		if (curLanguage.compareTo(theApp.chosenLanguage) != 0) {
			curLanguage = theApp.chosenLanguage;
			loadView();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open agreement overlay and only leaves the screen when no overlay
		// is showing.
		if (agreementtermsLayout.getVisibility() == View.VISIBLE) {
			agreementtermsLayout.setVisibility(View.GONE);
			return;
		} else super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopFlag=true;
		// The interrupt wakes the thread from sleep at once; the InterruptedException is caught
		// and the thread's run ends, so no further frames are posted.
		thread.interrupt();
	}

	public void setupEnvironment() {
		theApp = (MainApplication)getApplication();
		// Default preferences hold "chosengroup" and "registermobile", which are written later in
		// this class.
		appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		curLanguage = theApp.chosenLanguage;
	}

	private void setupView() {
		LinearLayout displayLayout = findViewById(R.id.display_layout);
		displayLayout.setLayoutParams(new LinearLayout.LayoutParams(theApp.displayWidth, theApp.displayHeight, 0));
		ivTitle = findViewById(R.id.home_title_imageview);
		ivIconMainDefault = findViewById(R.id.home_icon_default_imageview);
		ivIconMainPressed = findViewById(R.id.home_icon_pressed_imageview);
		ivTracking = findViewById(R.id.home_tracking_imageview);
		ivTracking2 = findViewById(R.id.home_tracking2_imageview);
		ivSetting= findViewById(R.id.home_setting_imageview);
		ivByRegion = findViewById(R.id.home_byregion_imageview);

		agreementtermsLayout = findViewById(R.id.home_agreementterms_layout);
		tvAgreement = findViewById(R.id.home_agreement_textview);
		ScrollView scrollView = findViewById(R.id.home_terms_scrollview);
		tvTerms = findViewById(R.id.home_terms_textview);
		ivAgreementTerms = findViewById(R.id.home_agreementterms_imageview);
		ivAgree = findViewById(R.id.home_agreement_agree_imageview);
		ivDisagree = findViewById(R.id.home_agreement_disagree_imageview);

		agreementtermsLayout.setBackgroundColor(AppConstants.COLOR_DIMBG);
		agreementtermsLayout.setVisibility(View.INVISIBLE);
		tvAgreement.getLayoutParams().height= theApp.getDisplayInteger(AGREEMENTTEXT_HEIGHT);
		findViewById(R.id.home_agreement_layout).setPadding(theApp.getDisplayInteger(AGREEMENTTEXT_MARGIN_LR),theApp.getDisplayInteger(AGREEMENTTEXT_MARGIN_TOP),theApp.getDisplayInteger(AGREEMENTTEXT_MARGIN_LR),0);
		scrollView.getLayoutParams().height=theApp.getDisplayInteger(TERMSSCROLLVIEW_HEIGHT);
		findViewById(R.id.home_terms_layout).setPadding(theApp.getDisplayInteger(TERMSSCROLLVIEW_MARGIN_LR),theApp.getDisplayInteger(TERMSSCROLLVIEW_MARGIN_TOP),theApp.getDisplayInteger(TERMSSCROLLVIEW_MARGIN_LR),0);
		findViewById(R.id.home_agreement_button_layout).setPadding(theApp.getDisplayInteger(AGREEMENTBUTTON_MARGIN_LEFT),theApp.getDisplayInteger(AGREEMENTBUTTON_MARGIN_TOP),theApp.getDisplayInteger(AGREEMENTBUTTON_MARGIN_LEFT),0);
		findViewById(R.id.home_agreement_dummy_imageview).getLayoutParams().width=theApp.getDisplayInteger(AGREEMENTDUMMY_WIDTH);

		ivSetting.setOnClickListener(this);
		ivByRegion.setOnClickListener(this);
		ivTracking.setOnClickListener(this);
		// Makes the overlay clickable so touches on its dim background are consumed and do not
		// reach the home icons beneath it.
		agreementtermsLayout.setOnClickListener(this);
		ivAgree.setOnClickListener(this);
		ivDisagree.setOnClickListener(this);

		// The main icon uses this activity's pixel hit test; the plain buttons share the
		// application's colorFilterListener for press feedback.
		ivIconMainDefault.setOnTouchListener(this);
		ivByRegion.setOnTouchListener(theApp.colorFilterListener);
		ivSetting.setOnTouchListener(theApp.colorFilterListener);
		ivAgree.setOnTouchListener(theApp.colorFilterListener);
		ivDisagree.setOnTouchListener(theApp.colorFilterListener);
	}

	private void loadView() {
		// Drawable names are built by appending the language code, so each language needs its own
		// set of resources.
		theApp.setScaleBitmapImageView(ivTitle,theApp.getDrawableIdByName("titlebar_"+theApp.chosenLanguage));
		theApp.setScaleBitmapImageView(ivIconMainDefault,theApp.getDrawableIdByName("icon_mainpage_"+theApp.chosenLanguage));
		theApp.setScaleBitmapImageView(ivTracking,theApp.getDrawableIdByName("anim_1_"+theApp.chosenLanguage));
		theApp.setScaleBitmapImageView(ivSetting,theApp.getDrawableIdByName("icon_001_setting_"+theApp.chosenLanguage));
		theApp.setScaleBitmapImageView(ivByRegion,theApp.getDrawableIdByName("icon_002_byregion_"+theApp.chosenLanguage));

		theApp.setScaleBitmapImageView(ivAgree,theApp.getDrawableIdByName("btn_3_"+theApp.chosenLanguage));
		theApp.setScaleBitmapImageView(ivDisagree,theApp.getDrawableIdByName("btn_4_"+theApp.chosenLanguage));

		// A highlight left from an earlier gesture is cleared whenever the images are reloaded.
		ivIconMainPressed.setVisibility(View.GONE);
		// Reduction factor 2 halves the bitmaps, which matches the division by 2 in onTouch that
		// maps touch points onto them.
		bmIcon1=theApp.getDisplayBitmapReduceFromRes(theApp.getDrawableIdByName("icon_mainpage_001_"+theApp.chosenLanguage),2);
		bmIcon2=theApp.getDisplayBitmapReduceFromRes(theApp.getDrawableIdByName("icon_mainpage_002_"+theApp.chosenLanguage),2);
		bmIcon3=theApp.getDisplayBitmapReduceFromRes(theApp.getDrawableIdByName("icon_mainpage_003_"+theApp.chosenLanguage),2);
		bmIcon4=theApp.getDisplayBitmapReduceFromRes(theApp.getDrawableIdByName("icon_mainpage_004_"+theApp.chosenLanguage),2);
		bmIcon5=theApp.getDisplayBitmapReduceFromRes(theApp.getDrawableIdByName("icon_mainpage_005_"+theApp.chosenLanguage),2);
		bmIcon6=theApp.getDisplayBitmapReduceFromRes(theApp.getDrawableIdByName("icon_mainpage_006_"+theApp.chosenLanguage),2);
		// Loaded only to read its width and height, which set the bounds for hit testing.
		Bitmap bmOriginalBitmap=theApp.getDisplayBitmapReduceFromRes(theApp.getDrawableIdByName("icon_mainpage_"+theApp.chosenLanguage),2);
		bmTracking[0]=theApp.getDisplayBitmapFromRes(theApp.getDrawableIdByName("anim_1_"+theApp.chosenLanguage));
		bmTracking[1]=theApp.getDisplayBitmapFromRes(theApp.getDrawableIdByName("anim_2_"+theApp.chosenLanguage));
		bmTracking[2]=theApp.getDisplayBitmapFromRes(theApp.getDrawableIdByName("anim_3_"+theApp.chosenLanguage));

		widthIconMainDefault=bmOriginalBitmap.getWidth();
		heightIconMainDefault=bmOriginalBitmap.getHeight();

		theApp.setScaleBitmapImageView(ivTracking2,theApp.getDrawableIdByName("anim_"+theApp.chosenLanguage));
		Resources res = getResources();
		// Sizes the highlight view to the main drawable's intrinsic size scaled for the display,
		// so the half-size region bitmap, stretched with FIT_XY, lies over the default icon.
		Drawable image = res.getDrawable(theApp.getDrawableIdByName("icon_mainpage_"+theApp.chosenLanguage));
		int height = image.getMinimumHeight();
		int width = image.getMinimumWidth();

		ViewGroup.LayoutParams layoutParams = ivIconMainPressed.getLayoutParams();
		layoutParams.width = theApp.getDisplayBitmapInteger(width);
		layoutParams.height = theApp.getDisplayBitmapInteger(height);
		ivIconMainPressed.setLayoutParams(layoutParams);

		ivIconMainPressed.setAdjustViewBounds(true);
		ivIconMainPressed.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// touch position mapped onto the half-size icon bitmaps; a non-transparent pixel marks the hit icon
		int x=(int) (event.getX()/theApp.displayRatio/2);
		// Example: with displayRatio 1.5, a touch at x 300 gives 300 / 1.5 / 2 = 100 in bitmap
		// pixels.
		int y=(int) (event.getY()/theApp.displayRatio/2);

		// the finger touch the screen
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touches outside the bitmap are declined before getPixel is called.
			if (x<0||y<0||x>=widthIconMainDefault||y>=heightIconMainDefault) return false;
			// Regions are tried in order 1 to 6, so where masks overlap the lowest index wins.
			if (bmIcon1.getPixel(x, y)!=0) pressIndex=1;
			else if (bmIcon2.getPixel(x, y)!=0) pressIndex=2;
			else if (bmIcon3.getPixel(x, y)!=0) pressIndex=3;
			else if (bmIcon4.getPixel(x, y)!=0) pressIndex=4;
			else if (bmIcon5.getPixel(x, y)!=0) pressIndex=5;
			else if (bmIcon6.getPixel(x, y)!=0) pressIndex=6;
			else {
				pressIndex=0;
				ivIconMainPressed.setVisibility(View.GONE);
				return false;
			}
			changeIconPressed(pressIndex);
			ivIconMainPressed.setVisibility(View.VISIBLE);
			// Returning true claims the gesture, so the MOVE and UP events that follow come back
			// to this listener.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release with no region held from ACTION_DOWN does nothing.
			if (pressIndex==0) return false;
			ivIconMainPressed.setVisibility(View.GONE);
			// Releasing outside the icon cancels the press without navigating.
			if (x<0||y<0||x>=widthIconMainDefault||y>=heightIconMainDefault) {
				pressIndex=0;
				return false;
			}
			// Navigation needs both a non-zero pixel in the held region's mask and a matching
			// pressIndex; releasing over a different region only resets the press.
			if (bmIcon1.getPixel(x, y) != 0 && pressIndex == 1) {
				startActivity(new Intent(this, AboutHiking.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else if (bmIcon2.getPixel(x, y) != 0 && pressIndex == 2) {
				// Regions 2, 3, 4 and 6 differ only in the group code, which is stored in the
				// application and in preferences under "chosengroup" before ListTrail opens; apply
				// writes in the background.
				theApp.chosenGroup="fw";
				SharedPreferences.Editor editor = appPreferences.edit();
				editor.putString("chosengroup", theApp.chosenGroup);
				editor.apply();
				startActivity(new Intent(this, ListTrail.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else if (bmIcon3.getPixel(x, y) != 0 && pressIndex == 3) {
				theApp.chosenGroup="nt";
				SharedPreferences.Editor editor = appPreferences.edit();
				editor.putString("chosengroup", theApp.chosenGroup);
				editor.apply();
				startActivity(new Intent(this, ListTrail.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else if (bmIcon4.getPixel(x, y) != 0 && pressIndex == 4) {
				theApp.chosenGroup="ct";
				SharedPreferences.Editor editor = appPreferences.edit();
				editor.putString("chosengroup", theApp.chosenGroup);
				editor.apply();
				startActivity(new Intent(this, ListTrail.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else if (bmIcon5.getPixel(x, y) != 0 && pressIndex == 5) {
				startActivity(new Intent(this, LongTrail.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else if (bmIcon6.getPixel(x, y) != 0 && pressIndex == 6) {
				theApp.chosenGroup="or";
				SharedPreferences.Editor editor = appPreferences.edit();
				editor.putString("chosengroup", theApp.chosenGroup);
				editor.apply();
				startActivity(new Intent(this, ListTrail.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			// Cleared after every release so the next gesture starts fresh.
			pressIndex=0;
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (pressIndex==0) return false;
			// Sliding off the icon hides the highlight but keeps pressIndex, so sliding back onto
			// the held region shows it again.
			if (x<0||y<0||x>=widthIconMainDefault||y>=heightIconMainDefault) {
				if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
				return false;
			}

			if (bmIcon1.getPixel(x, y)!=0) {
				// Moving onto a different region hides the highlight; release there will not
				// navigate.
				if (pressIndex != 1) {
					if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
					return false;
				}
				// If the highlight is already showing, nothing changes, which avoids setting the
				// bitmap again on every move event.
				if (ivIconMainPressed.isShown()) return false;
				changeIconPressed(pressIndex);
				ivIconMainPressed.setVisibility(View.VISIBLE);
				return false;
			}
			else if (bmIcon2.getPixel(x, y)!=0) {
				if (pressIndex != 2) {
					if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
					return false;
				}
				if (ivIconMainPressed.isShown()) return false;
				changeIconPressed(pressIndex);
				ivIconMainPressed.setVisibility(View.VISIBLE);
				return false;
			}
			else if (bmIcon3.getPixel(x, y)!=0) {
				if (pressIndex != 3) {
					if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
					return false;
				}
				if (ivIconMainPressed.isShown()) return false;
				changeIconPressed(pressIndex);
				ivIconMainPressed.setVisibility(View.VISIBLE);
				return false;
			}
			else if (bmIcon4.getPixel(x, y)!=0) {
				if (pressIndex != 4) {
					if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
					return false;
				}
				if (ivIconMainPressed.isShown()) return false;
				changeIconPressed(pressIndex);
				ivIconMainPressed.setVisibility(View.VISIBLE);
				return false;
			}
			else if (bmIcon5.getPixel(x, y)!=0) {
				if (pressIndex != 5) {
					if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
					return false;
				}
				if (ivIconMainPressed.isShown()) return false;
				changeIconPressed(pressIndex);
				ivIconMainPressed.setVisibility(View.VISIBLE);
				return false;
			}
			else if (bmIcon6.getPixel(x, y)!=0) {
				if (pressIndex != 6) {
					if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
					return false;
				}
				if (ivIconMainPressed.isShown()) return false;
				changeIconPressed(pressIndex);
				ivIconMainPressed.setVisibility(View.VISIBLE);
				return false;
			}
			else {
				if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
				return false;
			}
		}

		// Any other action, such as ACTION_CANCEL, hides the highlight and drops the held region.
		if (ivIconMainPressed.isShown()) ivIconMainPressed.setVisibility(View.GONE);
		pressIndex =0;
		return false;
	}

	public void changeIconPressed(int index) {
		// Index 0 or any value outside 1 to 6 hides the highlight instead of changing its image.
		switch (index) {
			case 1: ivIconMainPressed.setImageBitmap(bmIcon1); break;
			case 2: ivIconMainPressed.setImageBitmap(bmIcon2); break;
			case 3: ivIconMainPressed.setImageBitmap(bmIcon3); break;
			case 4: ivIconMainPressed.setImageBitmap(bmIcon4); break;
			case 5: ivIconMainPressed.setImageBitmap(bmIcon5); break;
			case 6: ivIconMainPressed.setImageBitmap(bmIcon6); break;
			default: ivIconMainPressed.setVisibility(View.GONE); break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v==ivSetting) {
			startActivity(new Intent(this, Setting.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (v==ivByRegion) {
			startActivity(new Intent(this, ByRegion.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (v==ivTracking) {
			// The overlay's board, texts, colours and font sizes are set on each opening, so they
			// always follow the current language.
			theApp.setScaleBitmapImageView(ivAgreementTerms,theApp.getDrawableIdByName("board_1_"+theApp.chosenLanguage));
			tvAgreement.setText(theApp.res.getString(theApp.getStringIdByName("home_agreementtext_"+theApp.chosenLanguage)));
			tvAgreement.setTextColor(0xff000000);
			tvAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, theApp.getDisplayValue(AGREEMENTTEXT_FONTSIZE));
			tvAgreement.setTypeface(null, Typeface.BOLD);
			tvTerms.setText(theApp.res.getString(theApp.getStringIdByName("home_termstext_"+theApp.chosenLanguage)));
			tvTerms.setTextColor(0xff000000);
			tvTerms.setTextSize(TypedValue.COMPLEX_UNIT_PX, theApp.getDisplayValue(TERMSTEXT_FONTSIZE));
			tvTerms.setTypeface(null, Typeface.BOLD);
			agreementtermsLayout.setVisibility(View.VISIBLE);
		} else if (v==ivAgree) {
			try {
				// The device check runs off the main thread; its result is handled in
				// chkDeviceTask.onPostExecute.
				new chkDeviceTask(this,theApp).execute();
			} catch(Exception e) {e.printStackTrace();}
		} else if (v==ivDisagree) {
			agreementtermsLayout.setVisibility(View.INVISIBLE);
			// Dropping the board image releases the view's reference to it when the overlay is
			// dismissed.
			ivAgreementTerms.setImageDrawable(null);
			System.gc();
		}
	}

	/**
	 * An inner class, so the task can reach Home's appPreferences and agreementtermsLayout;
	 * mainApp is a field it inherits.
	 */
	class chkDeviceTask extends BackgroundThreadTask {
		int errCode=0;
		Activity act;

		chkDeviceTask(Activity a,MainApplication app) {
			super(a, app);
			act=a;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// Both query values are URL-encoded as UTF-8; String.valueOf turns a null field
				// into the text "null" instead of throwing.
				URL myurl = new URL(mainApp.syncServer + "sync/hiking/chkdevice.php?mobile="+URLEncoder.encode(String.valueOf(mainApp.registeredMobile), "UTF-8")+"&cudid="+URLEncoder.encode(String.valueOf(mainApp.uuid), "UTF-8"));
				HttpURLConnection urlConnection = (HttpURLConnection) myurl.openConnection();
				urlConnection.setConnectTimeout(AppConstants.TIMEOUT_CONNECTION);
				urlConnection.setRequestMethod("GET");
				InputStream in = urlConnection.getInputStream();
				InputStreamReader isw = new InputStreamReader(in);
				BufferedReader rd = new BufferedReader(isw);
				// Only the first line of the reply is read; readLine gives null for an empty body,
				// and the compareTo below then throws, which the catch turns into an unknown
				// error.
				String mySumText = rd.readLine();

				urlConnection.disconnect();

				// Reply "1" marks the device invalid, "0" passes, and any other text counts as an
				// unknown error.
				if (mySumText.compareTo("1")==0) {
					errCode=AppConstants.ERRORCODE_CHKDEVICE_INVALIDDEVICE;
					return false;
				} else if (mySumText.compareTo("0")==0) {
					return true;
				} else {
					errCode=AppConstants.ERRORCODE_CHKDEVICE_UNKNOWN;
					return false;
				}
			} catch (Exception e) {errCode=AppConstants.ERRORCODE_CHKDEVICE_UNKNOWN;return false;}
		}

		@Override
		protected void onPostExecute(Boolean res) {
			super.onPostExecute(res);

			if (!res) {
				// An invalid device clears the stored mobile number, committing synchronously, and
				// then sends the user to registration.
				if (errCode==AppConstants.ERRORCODE_CHKDEVICE_INVALIDDEVICE) {
					SharedPreferences.Editor editor = appPreferences.edit();
					editor.putString("registermobile", "");
					editor.commit();
					Intent intent = new Intent(Home.this, TrackingRegister.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					// Any other failure shows a localized connection message, and its OK button
					// closes the agreement overlay.
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setTitle("");
					builder.setMessage(mainApp.res.getString(mainApp.getStringIdByName("internet_fail_"+mainApp.chosenLanguage)));
					builder.setPositiveButton(mainApp.res.getString(mainApp.getStringIdByName("ok_"+mainApp.chosenLanguage)), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							agreementtermsLayout.setVisibility(View.GONE);
						}
					});
					builder.show();
					return;
				}
			} else {
				// On success, an empty registered mobile number leads to registration; otherwise
				// the tracker opens.
				if (mainApp.registeredMobile.compareTo("") == 0) {
					Intent intent = new Intent(Home.this, TrackingRegister.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					Intent intent = new Intent(Home.this, Tracker.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		}
	}

	private class ChangeImageRunnable implements Runnable {
		/**
		 * One-based frame counter: index 1 shows bmTracking[0] and then becomes 2, while index 3
		 * shows bmTracking[2] and resets to 1.
		 */
		private int index = 1;

		@Override
		public void run() {
			ivTracking.setImageBitmap(bmTracking[index-1]);
			if (index++ == 3) index = 1;
		}
	}
}
