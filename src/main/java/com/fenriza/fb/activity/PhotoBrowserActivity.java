/*
 * Shows a set of image URLs full screen in a swipeable pager. It opens on the image whose URL
 * matches the "curImageUrl" extra. The "imageUrls" array sets both the page count and the
 * "n/total" label. The pager builds one ImageView per page, Picasso fills it, and a tap on any
 * image closes the screen.
 */
package com.fenriza.fb.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;

/**
 * 资讯正文中的图片浏览: 从点击的那张开始左右翻页, 点击图片关闭
 */
public class PhotoBrowserActivity extends AppCompatActivity {

    private String[] imageUrls;
    private TextView mTvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        String curImageUrl = getIntent().getStringExtra("curImageUrl");
        ViewPager pager = findViewById(R.id.photo_pager);
        mTvIndex = findViewById(R.id.photo_index);

        // Stays 0 when no URL matches, including when curImageUrl is null, since equals(null) is
        // false. With duplicate URLs the first match wins.
        int curPosition = 0;
        for (int i = 0; i < imageUrls.length; i++) {
            if (imageUrls[i].equals(curImageUrl)) {
                curPosition = i;
                break;
            }
        }

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoBrowserActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A failed load shows the default food image instead of leaving the page blank.
                Picasso.with(PhotoBrowserActivity.this).load(imageUrls[position])
                        .error(R.mipmap.food_list_item_image_default).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(curPosition);
        // Set directly because the page listener may not fire for the starting page, for example
        // when it is already item 0.
        showIndex(curPosition);
    }

    private void showIndex(int position) {
        // One-based, so the third of five images reads "3/5".
        mTvIndex.setText((position + 1) + "/" + imageUrls.length);
    }
}
