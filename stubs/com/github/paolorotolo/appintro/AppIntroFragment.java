// Stand-in for com.github.paolorotolo.appintro.AppIntroFragment: one slide with title, text, image and colour.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description,
                                               int imageDrawable, int bgColor) {
        AppIntroFragment slide = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putCharSequence("desc", description);
        args.putInt("drawable", imageDrawable);
        args.putInt("bg_color", bgColor);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The stub builds the slide's views in code, where the library inflates its own layout
        // resource.
        LinearLayout slide = new LinearLayout(inflater.getContext());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setBackgroundColor(args.getInt("bg_color"));
        TextView title = new TextView(inflater.getContext());
        title.setText(args.getCharSequence("title"));
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(24);
        ImageView image = new ImageView(inflater.getContext());
        image.setImageResource(args.getInt("drawable"));
        TextView description = new TextView(inflater.getContext());
        description.setText(args.getCharSequence("desc"));
        description.setTextColor(0xFFFFFFFF);
        slide.addView(title);
        slide.addView(image);
        slide.addView(description);
        return slide;
    }
}
