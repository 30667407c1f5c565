/*
 * Shows a list of picture sources as swipeable pages, one inflated item_viewpager page per entry,
 * with the image loaded by Glide. The pager calls instantiateItem to build a page and add it to
 * the container, then uses the returned view as that page's key. It calls destroyItem to take the
 * page out again. A click on a page goes to an optional AdapterView listener along with the page
 * position. setPrimaryItem tags the page in front so it can be told apart from its neighbours.
 */
package com.prilenia.banggua.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prilenia.banggua.R;

import java.util.ArrayList;
import java.util.List;

public class PicturePlayAdapter extends PagerAdapter {

    private List<String> pictures = new ArrayList<>();

    private Context context;
    /**
     * Applied to every page's ImageView when the page is built.
     */
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;// 默认是CENTER_CROP
    AdapterView.OnItemClickListener onItemClickListener;

    public PicturePlayAdapter(Context context, List<String> pictures) {
        this.context = context;
        // The caller's list itself is kept, not a copy, and getCount reads its size on each call;
        // a null list fails there.
        this.pictures = pictures;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key is its own view, as returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A key is removed from the container only when it is a ViewGroup.
        if (object instanceof ViewGroup) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent; the page is attached by addView below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_viewpager, null);
        final ImageView imageView = view.findViewById(R.id.image);
        imageView.setScaleType(imageScaleType);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener gets no AdapterView and an id of 0, so only the view and
                    // position carry meaning.
                    onItemClickListener.onItemClick(null, imageView, position, 0);
                }
            }
        });
        // Loading through the application context ties the request to the app's lifecycle rather
        // than to an Activity.
        Glide.with(context.getApplicationContext()).load(pictures.get(position)).into(imageView);
        // Index 0 puts each new page first among the container's children.
        container.addView(view, 0);
        return view;
    }

    /**
     * 标记当前显示的页面
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        View v = (View) object;
        if (v == null)
            return;

        // Only the page shown now keeps the mark.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setTag(null);
        }
        v.setTag("currentPage");
    }
}
