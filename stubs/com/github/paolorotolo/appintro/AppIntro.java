// Stand-in for com.github.paolorotolo.appintro.AppIntro: slides on a ViewPager with skip, next and done.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private ViewPager pager;
    private Button skip;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        // Unlike the library, no page indicator is shown under the slides, only the pager and the
        // two buttons.
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        skip = new Button(this);
        skip.setText("Skip");
        next = new Button(this);
        next.setText("Next");
        bar.addView(skip);
        bar.addView(next);
        root.addView(bar);
        setContentView(root);
        skip.setOnClickListener(v -> onSkipPressed(slides.get(pager.getCurrentItem())));
        next.setOnClickListener(v -> {
            int current = pager.getCurrentItem();
            if (current == slides.size() - 1) {
                onDonePressed(slides.get(current));
            } else {
                pager.setCurrentItem(current + 1, true);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int shown;

            @Override
            public void onPageSelected(int position) {
                next.setText(position == slides.size() - 1 ? "Done" : "Next");
                onSlideChanged(slides.get(shown), slides.get(position));
                shown = position;
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The slide's view comes from calling onCreateView directly, and the fragment is
                // never added to a fragment manager, so its other lifecycle methods never run,
                // unlike the library, which pages real fragments.
                View view = slides.get(position).onCreateView(getLayoutInflater(), container, null);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void showSkipButton(boolean show) {
        skip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
