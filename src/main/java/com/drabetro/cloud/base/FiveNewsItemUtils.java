package com.drabetro.cloud.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.entities.NewItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xjmty.ksdqrmtzx.R;

/**
 * The styles of a news list's items and the holders of their rows (title, picture and a bottom bar).
 */
public class FiveNewsItemUtils {

    /**
     * An item's style: 11 the recommendation card (content type -117), 12 an item carrying recommended accounts,
     * 0 a gallery (content type 3), 2 a big picture (a video), 4 a text-only platform post, 1 a right picture.
     */
    public static int getNewsItemStyle(NewItem item) {
        // The checks run in order and the first match wins. A -117 item is a card even when it
        // carries accounts, and a gallery stays a gallery even with a video.
        if (item.getContent_type() == -117) {
            return 11;
        }
        if (item.getRecommend_list() != null && !item.getRecommend_list().isEmpty()) {
            return 12;
        }
        if (item.getContent_type() == 3) {
            return 0;
        }
        // A video outranks a thumbnail: the item gets style 2 even when it also has a thumb.
        if (!TextUtils.isEmpty(item.getVideo())) {
            return 2;
        }
        // A null or empty thumb counts as none and gives the text-only style 4.
        return TextUtils.isEmpty(item.getThumb()) ? 4 : 1;
    }

    /** The bottom bar of an item: its comment count. */
    public static class BottomView {
        final TextView view;

        BottomView(TextView view) {
            this.view = view;
        }

        /** Platform posts show their bar in the theme colour. */
        public void applyPlatformStyle() {
            view.setTextColor(ActivityUtils.getThemeColor(view.getContext()));
        }
    }

    /** A row with the item's title, its picture and the bottom bar. */
    public static class NewsItemHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder {
        protected BottomView bottomView;
        private final TextView title;
        private final ImageView image;

        public NewsItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_item_title);
            image = itemView.findViewById(R.id.news_item_image);
            bottomView = new BottomView(itemView.findViewById(R.id.news_item_bottom));
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem item) {
            title.setText(item.getTitle());
            // A null or empty thumb loads nothing into the picture.
            if (!TextUtils.isEmpty(item.getThumb())) {
                ImageLoader.getInstance().displayImage(item.getThumb(), image);
            }
            // The bar's text is the comment_count string, formatted with the item's comment count.
            bottomView.view.setText(itemView.getContext().getString(R.string.comment_count, item.getComments()));
        }
    }

    /**
     * These holders add nothing to NewsItemHolder. They give each style its own holder type.
     */
    public static class GalleryViewHolder extends NewsItemHolder {
        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BigPicViewHolder extends NewsItemHolder {
        public BigPicViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class RightPicViewHolder extends NewsItemHolder {
        public RightPicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
