/*
 * Builds a swipeable onboarding tour with the AppIntro library and closes it when the user
 * finishes or skips. onCreate adds eight slides, each made from a title string, a description
 * string, a drawable and a background colour, and the pager shows them in the order they were
 * added. The Skip and Done handlers both let the library react first and then finish the activity,
 * so the user returns to the screen that launched the tour.
 */
package com.sylatro.sporttrack;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity2 extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Title intro1 :)
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title1),
                getString(R.string.intro_description1),
                R.drawable.icon_intro,
                getResources().getColor(R.color.colorPrimary)));

        //Title intro2 :)
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title2),
                getString(R.string.intro_description2),
                R.drawable.cloud_upload,
                getResources().getColor(R.color.indigo_400)));

        // Slides appear in the order of these addSlide calls, so moving a block moves that page in
        // the tour. The last argument is a resolved colour value, not a resource ID.
        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title_daily),
                getString(R.string.intro_description_daily),
                R.drawable.calendar_intro,
                getResources().getColor(R.color.blue_grey_600)));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title_wei),
                getString(R.string.intro_description_wei),
                R.drawable.bilancia_intro,
                getResources().getColor(R.color.weight_activity)));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title_plan),
                getString(R.string.intro_description_plan),
                R.drawable.plan_intro,
                getResources().getColor(R.color.teal_500)));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title_body),
                getString(R.string.intro_description_body),
                R.drawable.meter_intro,
                getResources().getColor(R.color.measurePrimary)));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title_rec),
                getString(R.string.intro_description_rec),
                R.drawable.medal_intro,
                getResources().getColor(R.color.red_500)));

        addSlide(AppIntroFragment.newInstance(
                getString(R.string.intro_title_spec),
                getString(R.string.intro_description_spec),
                R.drawable.run_intro,
                getResources().getColor(R.color.blue_700)));

        //Show the SKIP button
        showSkipButton(true);

    }

    //if you pressed button skip this method will be called :)
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Closing the tour on Skip is done here by finish(), after the library's own skip handling
        // has run.
        finish();
    }

    //If you pressed button done this method will be called :)
    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Done closes the tour the same way as Skip.
        finish();
    }

    /**
     * This only forwards to the superclass, so slide changes get the library's default behaviour
     * and nothing specific to this app.
     */
    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }
}
