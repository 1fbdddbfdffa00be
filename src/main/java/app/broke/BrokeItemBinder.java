/*
 * Static helpers shared by the tip lists' adapter. getViewType picks a row kind from which media
 * lists are non-empty. createHolder builds the matching row, and bind fills it. bind reaches the
 * image views by child index in the media container, so a holder must be bound only to items whose
 * getViewType equals the type it was created with. The class keeps no state of its own.
 */
package app.broke;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.xjmty.ksdqrmtzx.R;
import com.zt.player.CTUtils;

import java.util.List;

/**
 * The rows of a tip list, one view type per media kind: text only, images (up to three), a video (its cover) or an
 * audio clip (its length). Lists show the sender when the settings say so; "my" lists show the review state instead.
 */
public class BrokeItemBinder {

    /**
     * These values are what the RecyclerView hands back to createHolder, so each must stay
     * distinct and match a branch there.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGES = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    /**
     * Both createHolder and bind use this count; only three image views exist per row, so a fourth
     * image in the list is never shown.
     */
    private static final int MAX_IMAGES = 3;

    /**
     * Video wins over audio, and audio over images: an item with a video and three images is
     * TYPE_VIDEO and its images are not drawn. A null list and an empty list count the same.
     */
    public static int getViewType(BrokeItem item) {
        if (item.getVideo() != null && !item.getVideo().isEmpty()) {
            return TYPE_VIDEO;
        }
        if (item.getAudio() != null && !item.getAudio().isEmpty()) {
            return TYPE_AUDIO;
        }
        return item.getImages() != null && !item.getImages().isEmpty() ? TYPE_IMAGES : TYPE_TEXT;
    }

    public static RecyclerViewWithHeaderFooter.ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout parameters.
        View row = inflater.inflate(R.layout.item_broke, parent, false);
        LinearLayout media = row.findViewById(R.id.broke_item_media);
        if (viewType == TYPE_IMAGES) {
            // All three image views are always inflated, so a recycled holder can show anywhere
            // from one to three images.
            for (int i = 0; i < MAX_IMAGES; i++) {
                inflater.inflate(R.layout.item_broke_image, media);
            }
        } else if (viewType == TYPE_VIDEO) {
            inflater.inflate(R.layout.item_broke_video, media);
        } else if (viewType == TYPE_AUDIO) {
            inflater.inflate(R.layout.item_broke_audio, media);
        }
        // A text-only row has nothing in the media container, so the container is hidden rather
        // than left as empty space.
        media.setVisibility(viewType == TYPE_TEXT ? View.GONE : View.VISIBLE);
        return new RecyclerViewWithHeaderFooter.ItemViewHolder(row);
    }

    public static void bind(RecyclerViewWithHeaderFooter.ItemViewHolder holder, BrokeItem item,
                            NewsBrokeSettingItem settingItem, boolean myBroke) {
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.broke_item_title)).setText(item.getTitle());
        TextView content = row.findViewById(R.id.broke_item_content);
        content.setText(item.getContent());
        content.setVisibility(item.getContent() == null || item.getContent().isEmpty() ? View.GONE : View.VISIBLE);
        // In a "my" list, state 1 shows as published and any other value as under review. In other
        // lists the nickname shows only when the settings exist and allow it; otherwise who is
        // empty and the info line holds just the creation time. With a nickname it reads nickname,
        // two spaces, time.
        String who = myBroke ? row.getContext().getString(item.getState() == 1 ? R.string.broke_state_published : R.string.broke_state_review)
                : settingItem != null && settingItem.isShow_name() ? item.getNickname() : "";
        ((TextView) row.findViewById(R.id.broke_item_info)).setText(who.isEmpty() ? item.getCreated() : who + "  " + item.getCreated());
        LinearLayout media = row.findViewById(R.id.broke_item_media);
        switch (getViewType(item)) {
            case TYPE_IMAGES:
                List<String> images = item.getImages();
                for (int i = 0; i < MAX_IMAGES; i++) {
                    ImageView image = (ImageView) media.getChildAt(i);
                    // Unused slots become INVISIBLE rather than GONE, so they keep their space in
                    // the layout. A one-image row keeps that image in the first slot's place.
                    image.setVisibility(i < images.size() ? View.VISIBLE : View.INVISIBLE);
                    if (i < images.size()) {
                        loadImage(image, images.get(i));
                    }
                }
                break;
            case TYPE_VIDEO:
                // A video row shows only the item's thumb as a cover; the video itself is not
                // loaded here.
                loadImage(row.findViewById(R.id.broke_item_cover), item.getThumb());
                break;
            // The audio length is formatted by CTUtils.stringForTime and placed into the
            // broke_audio string resource.
            case TYPE_AUDIO:
                ((TextView) row.findViewById(R.id.broke_item_audio)).setText(row.getContext().getString(R.string.broke_audio,
                        CTUtils.stringForTime(item.getAudio_time(), true)));
                break;
        }
    }

    /**
     * Glide is tied to the view's context and shows the default drawable until the image arrives
     * or if it cannot be loaded.
     */
    public static void loadImage(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).placeholder(R.drawable.broke_itme_default).into(view);
    }
}
