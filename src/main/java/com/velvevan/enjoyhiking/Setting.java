/*
 * Runs the settings screen, where the user picks a language and a font size and opens or closes
 * six information sections. onCreate takes the shared MainApplication, then setBasicLayout finds
 * and sizes every view and stores the ones later steps need in fields. After that,
 * changeSizeLayout and changeLangLayout apply the application's current textsize and lang indices,
 * and setInitState checks the matching chips and hides every section. Each chip listener writes
 * the new choice into the application and reruns the matching change method. Heading taps reach
 * onClick, which fades a section in or out with headingClickAnimation.
 */
package com.velvevan.enjoyhiking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

/**
 * Implements View.OnClickListener so that one onClick method serves all six section headings; it
 * tells them apart by comparing object identity against the heading layout fields.
 */
public class Setting extends AppCompatActivity implements View.OnClickListener {

    /**
     * Application object shared by the whole app. It holds the selected lang and textsize indices,
     * the size and language-suffix arrays, and getDisplayPixels, which converts every hard-coded
     * size below into pixels.
     */
    private MainApplication theApp;

    /**
     * Kept as a field because changeLangLayout swaps its drawable for each language.
     */
    private ImageView ivTitleText;

    private TextView tvLanguageHeading, tvSetfontsizeHeading;
    /**
     * Content views typed as JustifyTextView. changeLangLayout and changeSizeLayout call setText
     * and setTextSize on them just as they do on plain TextViews.
     */
    private JustifyTextView tvAboutContent,tvAccessibilityContent,tvGuideContent,tvCopyrightContent,tvDisclaimerContent,tvPrivacyPolicyContent;
    private TextView tvAboutHeading, tvAccessibilityHeading, tvGuideHeading, tvCopyrightHeading, tvDisclaimerHeading,tvPrivacyPolicyHeading;

    private TextView tvVersion;

    /**
     * Font-size chips. Their tags L, M and S map to textsize 0, 1 and 2, so index 0 is the largest
     * setting.
     */
    private Chip cpLarge, cpMedium, cpSmall;
    /**
     * Language chips. Their tags EN, ZHT and ZHS map to lang 0, 1 and 2.
     */
    private Chip cpEnglish, cpChinesesZht, cpChinesesZhs;

    /**
     * Clickable heading rows. onClick compares the clicked view against these exact instances, so
     * each one must hold the view that had this activity set as its listener.
     */
    private ConstraintLayout aboutHeadingLayout;
    private ConstraintLayout accessibilityHeadingLayout;
    private ConstraintLayout guideHeadingLayout;
    private ConstraintLayout copyrightHeadingLayout;
    private ConstraintLayout disclaimerHeadingLayout;
    private ConstraintLayout privacyPolicyHeadingLayout;
    /**
     * Collapsible bodies, one under each heading. setInitState starts them GONE with alpha 0, and
     * headingClickAnimation toggles them.
     */
    private ConstraintLayout aboutContentLayout;
    private ConstraintLayout accessibilityContentLayout;
    private ConstraintLayout guideContentLayout;
    private ConstraintLayout copyrightContentLayout;
    private ConstraintLayout disclaimerContentLayout;
    private ConstraintLayout privacyPolicyContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The cast requires the manifest to declare MainApplication as the application class;
        // otherwise it throws ClassCastException.
        theApp=(MainApplication)getApplication();

        theApp.adjustFontScale(getResources().getConfiguration(),1.0f,this);

        // Order matters here. setBasicLayout assigns every view field that changeSizeLayout,
        // changeLangLayout and setInitState dereference, so calling any of them first would throw
        // NullPointerException.
        setBasicLayout();

        // Applies the stored choices before setInitState checks chips. Checking a chip can also
        // fire the group listeners, which write the same value back and rerun these methods.
        changeSizeLayout(theApp.textsize);
        changeLangLayout(theApp.lang);

        setInitState();

    }

    private void setBasicLayout(){

        ConstraintLayout displayLayout=findViewById(R.id.displayLayout);
        // The root layout goes to the application before this activity's first getDisplayPixels
        // call, which happens in setNavLayout.
        theApp.setDisplayLayout(displayLayout);

        setNavLayout();

        setBodyLayout();
    }

    /**
     * Sizes the shared navigation bar in pixels from getDisplayPixels: a bar 66 high, an icon 75
     * by 66, and a settings-button slot 63 by 56.
     */
    public void setNavLayout(){
        ConstraintLayout navbarLayout = findViewById(R.id.navbarLayout);
        ViewGroup.LayoutParams navbarParams = navbarLayout.getLayoutParams();
        navbarParams.height=theApp.getDisplayPixels(66);
        navbarLayout.setLayoutParams(navbarParams);

        int navbackgroundColor=getResources().getColor(R.color.colorNavBg);
        navbarLayout.setBackgroundColor(navbackgroundColor);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ViewGroup.LayoutParams ivIconParams = ivIcon.getLayoutParams();
        ivIconParams.width=theApp.getDisplayPixels(75);
        ivIconParams.height=theApp.getDisplayPixels(66);
        ivIcon.setLayoutParams(ivIconParams);
        ivIcon.setImageResource(R.drawable.navbar_icon);

        ivTitleText = findViewById(R.id.ivTitleText);

        ImageView ivSettingBtn = findViewById(R.id.ivSettingBtn);
        ViewGroup.LayoutParams ivSettingBtnParams = ivSettingBtn.getLayoutParams();
        ivSettingBtnParams.width=theApp.getDisplayPixels(63);
        ivSettingBtnParams.height=theApp.getDisplayPixels(56);
        ivSettingBtn.setLayoutParams(ivSettingBtnParams);
        // Resource id 0 clears the image, so this screen shows no settings icon. The slot keeps
        // its size, so the title keeps the same position as on other screens.
        ivSettingBtn.setImageResource(0);
    }

    /**
     * Finds, pads, colours and wires every view in the scrolling body. The six sections all follow
     * one pattern: a heading row with a click listener and a 20 by 20 arrow, then a content layout
     * with a rounded-border box inside it.
     */
    private void setBodyLayout(){

        int generalBgColor=getResources().getColor(R.color.colorGeneralBg);
        int headingTextColor=getResources().getColor(R.color.colorGeneralText);
        // Reads the same colour resource as headingTextColor. Headings and content therefore
        // render in one colour, held in two separately named variables.
        int permanentTextColor=getResources().getColor(R.color.colorGeneralText);

        ScrollView bodyScrollView=findViewById(R.id.bodyScrollView);
        bodyScrollView.setScrollBarSize(theApp.getDisplayPixels(6));

        ConstraintLayout bodyLayout=findViewById(R.id.bodyLayout);
        // The 75 unit bottom padding leaves room beneath the last view (the version line) when the
        // body is scrolled to its end.
        bodyLayout.setPadding(theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(15),theApp.getDisplayPixels(75));
        bodyLayout.setBackgroundColor(generalBgColor);

        ConstraintLayout languageLayout=findViewById(R.id.languageLayout);
        languageLayout.setPadding(0,theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(3));
        tvLanguageHeading=findViewById(R.id.tvLanguageHeading);
        tvLanguageHeading.setTextColor(headingTextColor);

        ChipGroup cgLanguage=findViewById(R.id.cgLanguage);
        cgLanguage.setChipSpacingHorizontal(theApp.getDisplayPixels(4));
        // Maps the checked chip's tag to a lang index and stores it through changeLang. It then
        // rebuilds every language-dependent text and image on this screen.
        cgLanguage.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip selectedChip=group.findViewById(checkedId);
                // findViewById returns null when checkedId matches no chip, for example when the
                // group ends with nothing checked; in that case nothing changes.
                if(selectedChip!=null){
                    // Every chip in this group needs a tag in the layout, because
                    // getTag().toString() throws on a missing tag. A tag outside EN, ZHT and ZHS
                    // skips changeLang, but the layout is still redrawn with the unchanged lang.
                    if(selectedChip.getTag().toString().compareTo("ZHT")==0){
                        theApp.changeLang(1);
                    }
                    else if(selectedChip.getTag().toString().compareTo("ZHS")==0){
                        theApp.changeLang(2);
                    }
                    else if(selectedChip.getTag().toString().compareTo("EN")==0){
                        theApp.changeLang(0);
                    }
                    changeLangLayout(theApp.lang);
                }
            }
        });

        cpEnglish=findViewById(R.id.cpEnglish);
        cpEnglish.setChipStartPadding(theApp.getDisplayPixels(6));
        cpEnglish.setChipEndPadding(theApp.getDisplayPixels(6));

        cpChinesesZht=findViewById(R.id.cpChinesesZht);
        cpChinesesZht.setChipStartPadding(theApp.getDisplayPixels(6));
        cpChinesesZht.setChipEndPadding(theApp.getDisplayPixels(6));

        cpChinesesZhs=findViewById(R.id.cpChinesesZhs);
        cpChinesesZhs.setChipStartPadding(theApp.getDisplayPixels(6));
        cpChinesesZhs.setChipEndPadding(theApp.getDisplayPixels(6));

        ConstraintLayout setfontsizeLayout=findViewById(R.id.setfontsizeLayout);
        // The top padding uses integer division. If getDisplayPixels(15) returned 45, the padding
        // would be 11, because 45/4 truncates.
        setfontsizeLayout.setPadding(0,theApp.getDisplayPixels(15)/4,0,theApp.getDisplayPixels(15));
        tvSetfontsizeHeading=findViewById(R.id.tvSetfontsizeHeading);
        tvSetfontsizeHeading.setTextColor(headingTextColor);

        ChipGroup cgSetfontsize=findViewById(R.id.cgSetfontsize);
        cgSetfontsize.setChipSpacingHorizontal(theApp.getDisplayPixels(4));
        // Same scheme as the language group. Tag L stores textsize 0, M stores 1 and S stores 2,
        // and then every text size on the screen is reapplied from the new index.
        cgSetfontsize.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                Chip selectedChip=group.findViewById(checkedId);
                if(selectedChip!=null){
                    if(selectedChip.getTag().toString().compareTo("L")==0){
                        theApp.changeTextsize(0);
                    }
                    else if(selectedChip.getTag().toString().compareTo("M")==0){
                        theApp.changeTextsize(1);
                    }
                    else if(selectedChip.getTag().toString().compareTo("S")==0){
                        theApp.changeTextsize(2);
                    }
                    changeSizeLayout(theApp.textsize);
                }
            }
        });

        cpLarge=findViewById(R.id.cpLarge);
        cpLarge.setChipStartPadding(theApp.getDisplayPixels(6));
        cpLarge.setChipEndPadding(theApp.getDisplayPixels(6));

        cpMedium=findViewById(R.id.cpMedium);
        cpMedium.setChipStartPadding(theApp.getDisplayPixels(6));
        cpMedium.setChipEndPadding(theApp.getDisplayPixels(6));

        cpSmall=findViewById(R.id.cpSmall);
        cpSmall.setChipStartPadding(theApp.getDisplayPixels(6));
        cpSmall.setChipEndPadding(theApp.getDisplayPixels(6));

        // About section. The right margin of 10 on the heading text keeps it clear of the arrow,
        // and the arrow starts as downarrow to match the collapsed state that setInitState sets.
        aboutHeadingLayout=findViewById(R.id.aboutHeadingLayout);
        aboutHeadingLayout.setPadding(0,theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(15));
        aboutHeadingLayout.setOnClickListener(this);
        tvAboutHeading=findViewById(R.id.tvAboutHeading);
        tvAboutHeading.setTextColor(headingTextColor);
        ViewGroup.MarginLayoutParams tvAboutHeadingParams = (ViewGroup.MarginLayoutParams) tvAboutHeading.getLayoutParams();
        tvAboutHeadingParams.setMargins(0,0,theApp.getDisplayPixels(10),0);
        ImageView ivAboutHeadingArrow=findViewById(R.id.ivAboutHeadingArrow);
        ViewGroup.LayoutParams ivAboutHeadingArrowParams=ivAboutHeadingArrow.getLayoutParams();
        ivAboutHeadingArrowParams.width=theApp.getDisplayPixels(20);
        ivAboutHeadingArrowParams.height=theApp.getDisplayPixels(20);
        ivAboutHeadingArrow.setLayoutParams(ivAboutHeadingArrowParams);
        ivAboutHeadingArrow.setImageResource(R.drawable.downarrow);
        aboutContentLayout=findViewById(R.id.aboutContentLayout);
        aboutContentLayout.setPadding(0,0,0,theApp.getDisplayPixels(15));
        ConstraintLayout aboutContentBorderLayout=findViewById(R.id.aboutContentBorderLayout);
        aboutContentBorderLayout.setPadding(theApp.getDisplayPixels(15),theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(15),theApp.getDisplayPixels(15));
        aboutContentBorderLayout.setBackgroundResource(R.drawable.roundcornerborder);
        tvAboutContent=findViewById(R.id.tvAboutContent);
        tvAboutContent.setTextColor(permanentTextColor);

        // Accessibility section, laid out and wired exactly like the About section.
        accessibilityHeadingLayout=findViewById(R.id.accessibilityHeadingLayout);
        accessibilityHeadingLayout.setPadding(0,theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(15));
        accessibilityHeadingLayout.setOnClickListener(this);
        tvAccessibilityHeading=findViewById(R.id.tvAccessibilityHeading);
        tvAccessibilityHeading.setTextColor(headingTextColor);
        ViewGroup.MarginLayoutParams tvAccessibilityHeadingParams = (ViewGroup.MarginLayoutParams) tvAccessibilityHeading.getLayoutParams();
        tvAccessibilityHeadingParams.setMargins(0,0,theApp.getDisplayPixels(10),0);
        ImageView ivAccessibilityHeadingArrow=findViewById(R.id.ivAccessibilityHeadingArrow);
        ViewGroup.LayoutParams ivAccessibilityHeadingArrowParams=ivAccessibilityHeadingArrow.getLayoutParams();
        ivAccessibilityHeadingArrowParams.width=theApp.getDisplayPixels(20);
        ivAccessibilityHeadingArrowParams.height=theApp.getDisplayPixels(20);
        ivAccessibilityHeadingArrow.setLayoutParams(ivAccessibilityHeadingArrowParams);
        ivAccessibilityHeadingArrow.setImageResource(R.drawable.downarrow);
        accessibilityContentLayout=findViewById(R.id.accessibilityContentLayout);
        accessibilityContentLayout.setPadding(0,0,0,theApp.getDisplayPixels(15));
        ConstraintLayout accessibilityContentBorderLayout=findViewById(R.id.accessibilityContentBorderLayout);
        accessibilityContentBorderLayout.setPadding(theApp.getDisplayPixels(15),theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(15),theApp.getDisplayPixels(15));
        accessibilityContentBorderLayout.setBackgroundResource(R.drawable.roundcornerborder);
        tvAccessibilityContent=findViewById(R.id.tvAccessibilityContent);
        tvAccessibilityContent.setTextColor(permanentTextColor);

        // Guide section. Its content text is later replaced by the numbered spannable that
        // changeLangLayout builds.
        guideHeadingLayout=findViewById(R.id.guideHeadingLayout);
        guideHeadingLayout.setPadding(0,theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(15));
        guideHeadingLayout.setOnClickListener(this);
        tvGuideHeading=findViewById(R.id.tvGuideHeading);
        tvGuideHeading.setTextColor(headingTextColor);
        ViewGroup.MarginLayoutParams tvGuideHeadingParams = (ViewGroup.MarginLayoutParams) tvGuideHeading.getLayoutParams();
        tvGuideHeadingParams.setMargins(0,0,theApp.getDisplayPixels(10),0);
        ImageView ivGuideHeadingArrow=findViewById(R.id.ivGuideHeadingArrow);
        ViewGroup.LayoutParams ivGuideHeadingArrowParams=ivGuideHeadingArrow.getLayoutParams();
        ivGuideHeadingArrowParams.width=theApp.getDisplayPixels(20);
        ivGuideHeadingArrowParams.height=theApp.getDisplayPixels(20);
        ivGuideHeadingArrow.setLayoutParams(ivGuideHeadingArrowParams);
        ivGuideHeadingArrow.setImageResource(R.drawable.downarrow);
        guideContentLayout=findViewById(R.id.guideContentLayout);
        guideContentLayout.setPadding(0,0,0,theApp.getDisplayPixels(15));
        ConstraintLayout guideContentBorderLayout=findViewById(R.id.guideContentBorderLayout);
        guideContentBorderLayout.setPadding(theApp.getDisplayPixels(15),theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(15),theApp.getDisplayPixels(15));
        guideContentBorderLayout.setBackgroundResource(R.drawable.roundcornerborder);
        tvGuideContent=findViewById(R.id.tvGuideContent);
        tvGuideContent.setTextColor(permanentTextColor);

        copyrightHeadingLayout=findViewById(R.id.copyrightHeadingLayout);
        copyrightHeadingLayout.setPadding(0,theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(15));
        copyrightHeadingLayout.setOnClickListener(this);
        tvCopyrightHeading=findViewById(R.id.tvCopyrightHeading);
        tvCopyrightHeading.setTextColor(headingTextColor);
        ViewGroup.MarginLayoutParams tvCopyrightHeadingParams = (ViewGroup.MarginLayoutParams) tvCopyrightHeading.getLayoutParams();
        tvCopyrightHeadingParams.setMargins(0,0,theApp.getDisplayPixels(10),0);
        ImageView ivCopyrightHeadingArrow=findViewById(R.id.ivCopyrightHeadingArrow);
        ViewGroup.LayoutParams ivCopyrightHeadingArrowParams=ivCopyrightHeadingArrow.getLayoutParams();
        ivCopyrightHeadingArrowParams.width=theApp.getDisplayPixels(20);
        ivCopyrightHeadingArrowParams.height=theApp.getDisplayPixels(20);
        ivCopyrightHeadingArrow.setLayoutParams(ivCopyrightHeadingArrowParams);
        ivCopyrightHeadingArrow.setImageResource(R.drawable.downarrow);
        copyrightContentLayout=findViewById(R.id.copyrightContentLayout);
        copyrightContentLayout.setPadding(0,0,0,theApp.getDisplayPixels(15));
        ConstraintLayout copyrightContentBorderLayout=findViewById(R.id.copyrightContentBorderLayout);
        copyrightContentBorderLayout.setPadding(theApp.getDisplayPixels(15),theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(15),theApp.getDisplayPixels(15));
        copyrightContentBorderLayout.setBackgroundResource(R.drawable.roundcornerborder);
        tvCopyrightContent=findViewById(R.id.tvCopyrightContent);
        tvCopyrightContent.setTextColor(permanentTextColor);

        // Disclaimer section, laid out and wired like the others.
        disclaimerHeadingLayout=findViewById(R.id.disclaimerHeadingLayout);
        disclaimerHeadingLayout.setPadding(0,theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(15));
        disclaimerHeadingLayout.setOnClickListener(this);
        tvDisclaimerHeading=findViewById(R.id.tvDisclaimerHeading);
        tvDisclaimerHeading.setTextColor(headingTextColor);
        ViewGroup.MarginLayoutParams tvDisclaimerHeadingParams = (ViewGroup.MarginLayoutParams) tvDisclaimerHeading.getLayoutParams();
        tvDisclaimerHeadingParams.setMargins(0,0,theApp.getDisplayPixels(10),0);
        ImageView ivDisclaimerHeadingArrow=findViewById(R.id.ivDisclaimerHeadingArrow);
        ViewGroup.LayoutParams ivDisclaimerHeadingArrowParams=ivDisclaimerHeadingArrow.getLayoutParams();
        ivDisclaimerHeadingArrowParams.width=theApp.getDisplayPixels(20);
        ivDisclaimerHeadingArrowParams.height=theApp.getDisplayPixels(20);
        ivDisclaimerHeadingArrow.setLayoutParams(ivDisclaimerHeadingArrowParams);
        ivDisclaimerHeadingArrow.setImageResource(R.drawable.downarrow);
        disclaimerContentLayout=findViewById(R.id.disclaimerContentLayout);
        disclaimerContentLayout.setPadding(0,0,0,theApp.getDisplayPixels(15));
        ConstraintLayout disclaimerContentBorderLayout=findViewById(R.id.disclaimerContentBorderLayout);
        disclaimerContentBorderLayout.setPadding(theApp.getDisplayPixels(15),theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(15),theApp.getDisplayPixels(15));
        disclaimerContentBorderLayout.setBackgroundResource(R.drawable.roundcornerborder);
        tvDisclaimerContent=findViewById(R.id.tvDisclaimerContent);
        tvDisclaimerContent.setTextColor(permanentTextColor);

        // Privacy policy section, the last of the six collapsible blocks.
        privacyPolicyHeadingLayout=findViewById(R.id.privacyPolicyHeadingLayout);
        privacyPolicyHeadingLayout.setPadding(0,theApp.getDisplayPixels(15),0,theApp.getDisplayPixels(15));
        privacyPolicyHeadingLayout.setOnClickListener(this);
        tvPrivacyPolicyHeading=findViewById(R.id.tvPrivacyPolicyHeading);
        tvPrivacyPolicyHeading.setTextColor(headingTextColor);
        ViewGroup.MarginLayoutParams tvPrivacyPolicyHeadingParams = (ViewGroup.MarginLayoutParams) tvPrivacyPolicyHeading.getLayoutParams();
        tvPrivacyPolicyHeadingParams.setMargins(0,0,theApp.getDisplayPixels(10),0);
        ImageView ivPrivacyPolicyHeadingArrow=findViewById(R.id.ivPrivacyPolicyHeadingArrow);
        ViewGroup.LayoutParams ivPrivacyPolicyHeadingArrowParams=ivPrivacyPolicyHeadingArrow.getLayoutParams();
        ivPrivacyPolicyHeadingArrowParams.width=theApp.getDisplayPixels(20);
        ivPrivacyPolicyHeadingArrowParams.height=theApp.getDisplayPixels(20);
        ivPrivacyPolicyHeadingArrow.setLayoutParams(ivPrivacyPolicyHeadingArrowParams);
        ivPrivacyPolicyHeadingArrow.setImageResource(R.drawable.downarrow);
        privacyPolicyContentLayout=findViewById(R.id.privacyPolicyContentLayout);
        privacyPolicyContentLayout.setPadding(0,0,0,theApp.getDisplayPixels(15));
        ConstraintLayout privacyPolicyContentBorderLayout=findViewById(R.id.privacyPolicyContentBorderLayout);
        privacyPolicyContentBorderLayout.setPadding(theApp.getDisplayPixels(15),theApp.getDisplayPixels(15),
                theApp.getDisplayPixels(15),theApp.getDisplayPixels(15));
        privacyPolicyContentBorderLayout.setBackgroundResource(R.drawable.roundcornerborder);
        tvPrivacyPolicyContent=findViewById(R.id.tvPrivacyPolicyContent);
        tvPrivacyPolicyContent.setTextColor(permanentTextColor);

        tvVersion=findViewById(R.id.tvVersion);
        // A small top gap separates the version line from the last section. Its text is set in
        // changeLangLayout.
        tvVersion.setPadding(0,theApp.getDisplayPixels(5),0,0);
    }

    /**
     * Applies one size index to every text on the screen. Headings, chip labels and the two group
     * labels take FONTSIZE_HEADING[sizeIndex], and section bodies take
     * FONTSIZE_CONTENT[sizeIndex]. sizeIndex must be a valid index into both arrays.
     */
    private void changeSizeLayout(int sizeIndex){
        tvLanguageHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        cpEnglish.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        cpChinesesZht.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        cpChinesesZhs.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        tvSetfontsizeHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        cpLarge.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        cpMedium.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        cpSmall.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));

        tvAboutHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));
        // tvGuideContent also carries an OrderedListSpan whose pixel argument is computed in
        // changeLangLayout. Resizing text here leaves that argument unchanged until the language
        // layout runs again.
        tvAboutContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[sizeIndex]));

        tvAccessibilityHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));
        tvAccessibilityContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[sizeIndex]));

        tvGuideHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));
        tvGuideContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[sizeIndex]));

        tvCopyrightHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));
        tvCopyrightContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[sizeIndex]));

        tvDisclaimerHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));
        tvDisclaimerContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[sizeIndex]));

        tvPrivacyPolicyHeading.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_HEADING[sizeIndex]));
        tvPrivacyPolicyContent.setTextSize(theApp.getDisplayFontSize(theApp.FONTSIZE_CONTENT[sizeIndex]));
    }

    /**
     * Reloads every language-dependent resource by appending LANGEXTENSION[lang] to a base
     * resource name and resolving it with getIdentifier. Each base name needs a resource for every
     * suffix. A missing one resolves to 0: that clears an image, but setText(0) and getString(0)
     * throw Resources.NotFoundException.
     */
    private void changeLangLayout(int lang){
        ivTitleText.setImageResource(getResources().getIdentifier("navbar_settings"+theApp.LANGEXTENSION[lang],
                "drawable", getPackageName()));
        tvLanguageHeading.setText(getResources().getIdentifier("setting_language_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvSetfontsizeHeading.setText(getResources().getIdentifier("setting_setfontsize_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvAboutHeading.setText(getResources().getIdentifier("setting_about_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvAboutContent.setText(getResources().getIdentifier("setting_about_content" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvAccessibilityHeading.setText(getResources().getIdentifier("setting_accessibility_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvAccessibilityContent.setText(getResources().getIdentifier("setting_accessibility_content" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvGuideHeading.setText(getResources().getIdentifier("setting_guide_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        // This plain text is replaced further down by the spannable guide list, so the string set
        // here is not what the view finally shows.
        tvGuideContent.setText(getResources().getIdentifier("setting_guide_content" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvCopyrightHeading.setText(getResources().getIdentifier("setting_copyright_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvCopyrightContent.setText(getResources().getIdentifier("setting_copyright_content" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvDisclaimerHeading.setText(getResources().getIdentifier("setting_disclaimer_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvDisclaimerContent.setText(getResources().getIdentifier("setting_disclaimer_content" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvPrivacyPolicyHeading.setText(getResources().getIdentifier("setting_privacypolicy_heading" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));
        tvPrivacyPolicyContent.setText(getResources().getIdentifier("setting_privacypolicy_content" + theApp.LANGEXTENSION[lang],
                "string", getPackageName()));

        cpLarge.setText(getResources().getIdentifier("setting_fontsize_large" + theApp.LANGEXTENSION[lang],"string", getPackageName()));
        cpMedium.setText(getResources().getIdentifier("setting_fontsize_medium" + theApp.LANGEXTENSION[lang],"string", getPackageName()));
        cpSmall.setText(getResources().getIdentifier("setting_fontsize_small" + theApp.LANGEXTENSION[lang],"string", getPackageName()));

        // The guide_lines resource holds the number of guide lines as text, and it is parsed as an
        // int on each use. A non-numeric value throws NumberFormatException, and "0" leaves only
        // the bold heading.
        String strTotal=getString(getResources().getIdentifier("setting_guide_lines" + theApp.LANGEXTENSION[lang],"string", getPackageName()));
        String[] linesArr = new String[Integer.parseInt(strTotal)];
        for(int i=0;i<Integer.parseInt(strTotal);i++){
            linesArr[i]=getString(getResources().getIdentifier("setting_guide_line"+i + theApp.LANGEXTENSION[lang],"string", getPackageName()));
            if(i!=Integer.parseInt(strTotal)-1){
                linesArr[i]+="\n";
            }
        }

        // Builds the guide body. A bold heading line comes first, then an empty line from the two
        // newlines, then each guide line.
        SpannableStringBuilder spannableStringBuilder  =   new   SpannableStringBuilder ();
        String strGuideHeading=  getString(getResources().getIdentifier("setting_guide_headingline" + theApp.LANGEXTENSION[lang],"string", getPackageName()));
        spannableStringBuilder.append(strGuideHeading);
        StyleSpan boldSpan=new StyleSpan(Typeface.BOLD);
        // The bold span covers exactly the characters of the heading string, which is appended at
        // offset 0 of an empty builder.
        spannableStringBuilder.setSpan(boldSpan,0 ,strGuideHeading.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append("\n");
        // Each guide line gets its own numbered-list span
        for(int i=0;i<Integer.parseInt(strTotal);i++){
                // Each span runs from where its line starts to after its trailing newline, so it
                // covers a single line. The last line has no newline and runs to the end of the
                // text.
                int startIndex = spannableStringBuilder.length();
                String preText=linesArr[i];
                spannableStringBuilder.append(preText);
                int endIndex = spannableStringBuilder.length();
                // The span receives a pixel value from the heading font size at the current
                // textsize, plus the label "1.", "2." and so on, taken from i+1.
                OrderedListSpan preNumberingSpan = new OrderedListSpan(theApp.getDisplayPixels(theApp.FONTSIZE_HEADING[theApp.textsize]),(i+1)+".");
                spannableStringBuilder.setSpan(preNumberingSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Replaces the plain guide text with the spanned list. This has to come after the loop has
        // attached all spans.
        tvGuideContent.setText(spannableStringBuilder);

        // The version text is built in two steps: the localized label is set first, then read back
        // and extended with " : " and BuildConfig.VERSION_NAME.
        tvVersion.setText(getResources().getIdentifier("version" + theApp.LANGEXTENSION[lang],"string", getPackageName()));
        tvVersion.setText(tvVersion.getText()+ " : " + BuildConfig.VERSION_NAME);



        // Accessibility descriptions are reset on every language change, so screen readers
        // announce the current language. Most copy the text already set above, so they must run
        // after those setText calls.
        findViewById(R.id.ivTitleText).setContentDescription(getString(getResources().getIdentifier("nav_title_setting" + theApp.LANGEXTENSION[lang],"string", getPackageName())));
        findViewById(R.id.tvLanguageHeading).setContentDescription(tvLanguageHeading.getText());
        findViewById(R.id.tvSetfontsizeHeading).setContentDescription(tvSetfontsizeHeading.getText());
        findViewById(R.id.tvAboutHeading).setContentDescription(tvAboutHeading.getText());
        findViewById(R.id.tvAboutContent).setContentDescription(tvAboutContent.getText());
        findViewById(R.id.tvAccessibilityHeading).setContentDescription(tvAccessibilityHeading.getText());
        findViewById(R.id.tvAccessibilityContent).setContentDescription(tvAccessibilityContent.getText());
        findViewById(R.id.tvGuideHeading).setContentDescription(tvGuideHeading.getText());
        // Copies the guide spannable's text. The numbering labels are passed only to
        // OrderedListSpan objects, not inserted into the text, so they do not appear in this
        // description.
        findViewById(R.id.tvGuideContent).setContentDescription(tvGuideContent.getText());
        findViewById(R.id.tvCopyrightHeading).setContentDescription(tvCopyrightHeading.getText());
        findViewById(R.id.tvCopyrightContent).setContentDescription(tvCopyrightContent.getText());
        findViewById(R.id.tvDisclaimerHeading).setContentDescription(tvDisclaimerHeading.getText());
        findViewById(R.id.tvDisclaimerContent).setContentDescription(tvDisclaimerContent.getText());
        findViewById(R.id.tvPrivacyPolicyHeading).setContentDescription(tvPrivacyPolicyHeading.getText());
        findViewById(R.id.tvPrivacyPolicyContent).setContentDescription(tvPrivacyPolicyContent.getText());
        // The language and size chips use dedicated description strings rather than their visible
        // labels.
        findViewById(R.id.cpChinesesZht).setContentDescription(getString(getResources().getIdentifier("setting_zht" + theApp.LANGEXTENSION[lang],"string", getPackageName())));
        findViewById(R.id.cpChinesesZhs).setContentDescription(getString(getResources().getIdentifier("setting_zhs" + theApp.LANGEXTENSION[lang],"string", getPackageName())));
        findViewById(R.id.cpEnglish).setContentDescription(getString(getResources().getIdentifier("setting_en" + theApp.LANGEXTENSION[lang],"string", getPackageName())));
        findViewById(R.id.cpLarge).setContentDescription(getString(getResources().getIdentifier("setting_large" + theApp.LANGEXTENSION[lang],"string", getPackageName())));
        findViewById(R.id.cpMedium).setContentDescription(getString(getResources().getIdentifier("setting_medium" + theApp.LANGEXTENSION[lang],"string", getPackageName())));
        findViewById(R.id.cpSmall).setContentDescription(getString(getResources().getIdentifier("setting_small" + theApp.LANGEXTENSION[lang],"string", getPackageName())));
        findViewById(R.id.tvVersion).setContentDescription(tvVersion.getText());

    }

    /**
     * Checks the chip matching each stored index; an index outside 0 to 2 leaves its group with
     * nothing checked. It then collapses all six sections.
     */
    private void setInitState(){
        // setChecked can notify the group listener, which stores the same value again and reruns
        // changeSizeLayout or changeLangLayout.
        if(theApp.textsize==0){
            cpLarge.setChecked(true);
        }
        else if(theApp.textsize==1){
            cpMedium.setChecked(true);
        }
        else if(theApp.textsize==2){
            cpSmall.setChecked(true);
        }

        if(theApp.lang==1){
            cpChinesesZht.setChecked(true);
        }
        else if(theApp.lang==2){
            cpChinesesZhs.setChecked(true);
        }
        else if(theApp.lang==0){
            cpEnglish.setChecked(true);
        }

        // Sections start GONE so that the first tap takes the expand branch of
        // headingClickAnimation.
        aboutContentLayout.setVisibility(View.GONE);
        accessibilityContentLayout.setVisibility(View.GONE);
        guideContentLayout.setVisibility(View.GONE);
        copyrightContentLayout.setVisibility(View.GONE);
        disclaimerContentLayout.setVisibility(View.GONE);
        privacyPolicyContentLayout.setVisibility(View.GONE);
        // Alpha starts at 0 so that the first expand fades from invisible to 1 instead of
        // appearing at once.
        aboutContentLayout.setAlpha(0);
        accessibilityContentLayout.setAlpha(0);
        guideContentLayout.setAlpha(0);
        copyrightContentLayout.setAlpha(0);
        disclaimerContentLayout.setAlpha(0);
        privacyPolicyContentLayout.setAlpha(0);
    }

    @Override
    public void onClick(View v) {
        if(v == aboutHeadingLayout){
            headingClickAnimation(aboutContentLayout,findViewById(R.id.ivAboutHeadingArrow));
        }
        else if(v == accessibilityHeadingLayout){
            headingClickAnimation(accessibilityContentLayout,findViewById(R.id.ivAccessibilityHeadingArrow));
        }
        else if(v == guideHeadingLayout){
            headingClickAnimation(guideContentLayout,findViewById(R.id.ivGuideHeadingArrow));
        }
        else if(v == copyrightHeadingLayout) {
            headingClickAnimation(copyrightContentLayout,findViewById(R.id.ivCopyrightHeadingArrow));
        }
        else if(v == disclaimerHeadingLayout) {
            headingClickAnimation(disclaimerContentLayout,findViewById(R.id.ivDisclaimerHeadingArrow));
        }
        else if(v == privacyPolicyHeadingLayout) {
            headingClickAnimation(privacyPolicyContentLayout,findViewById(R.id.ivPrivacyPolicyHeadingArrow));
        }
    }

    @Override
    public void onBackPressed() {
        // finish comes first; overridePendingTransition then swaps the default exit animation for
        // a slide to the right.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Toggles a section by its visibility. A section that is not VISIBLE is shown and faded in
     * over 200 ms; a VISIBLE one is faded out and set GONE when the fade ends. The arrow changes
     * to minus or downarrow at once.
     */
    private void headingClickAnimation(final ConstraintLayout contentObj, final ImageView arrowObj){
        if(contentObj.getVisibility()!=View.VISIBLE){
            // Visibility must be set before the fade starts; otherwise the fade would run on a
            // view that is not drawn.
            contentObj.setVisibility(View.VISIBLE);
            // animate() returns the view's ViewPropertyAnimator, whose listener stays attached
            // across animations. Setting this listener, which does nothing extra, replaces the
            // collapse listener, so the GONE callback does not fire after a fade-in.
            contentObj.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            arrowObj.setImageResource(R.drawable.minus);

        }
        else{
            // The view stays VISIBLE during this 200 ms fade, so a second tap within that time
            // takes this branch again and starts a new fade-out.
            contentObj.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding only at the end keeps the fade visible. GONE also removes the section
                    // from layout, so the space below closes up.
                    contentObj.setVisibility(View.GONE);
                }
            });
            arrowObj.setImageResource(R.drawable.downarrow);
        }
    }
}
