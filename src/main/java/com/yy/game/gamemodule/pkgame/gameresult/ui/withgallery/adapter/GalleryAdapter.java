/*
 * ViewPager adapter over a list of image URLs. setData copies the list and refreshes. Each page is
 * a centre-cropped image view, created on demand and removed when the pager destroys it.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 对方相册的图片页
 */
public class GalleryAdapter extends PagerAdapter {
    private final List<String> urls = new ArrayList<>();

    /**
     * The list is copied, so later changes to the caller's list do not show until setData is
     * called again; a null list clears all pages.
     */
    public void setData(List<String> list) {
        urls.clear();
        if (list != null) {
            urls.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RecycleImageView image = new RecycleImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(image, urls.get(position));
        container.addView(image, new ViewGroup.LayoutParams(-1, -1));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged
        // instead of keeping old images.
        return POSITION_NONE;
    }
}
