/*
 * Shows the media picked on the edit page as cells: images and videos share one thumbnail layout,
 * and recordings get an audio view. For images and videos the last cell in the list is drawn as an
 * upload button with no delete mark, whatever its own data. A delete tap is reported through
 * OnItemActionListener with the item's current adapter position and an action code equal to its
 * view type (2, 3 or 4). Cell taps on image and video cells go to cellClickListener, which the
 * holder captures when it is created.
 */
package app.broke.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeMediaIndex;
import com.drabetro.cloud.broken.views.NewBrokeAudioView;
import com.drabetro.cloud.utils.ImageLoadUtils;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.xjmty.ksdqrmtzx.R;

/**
 * 编辑页媒体的适配器
 */

public class BrokeMediaAdapter extends BaseRecyclerAdapter<BrokeMediaIndex> {

    /**
     * Receives delete taps; when null, delete taps do nothing.
     */
    private OnItemActionListener itemListener;
    /**
     * Protected so subclasses can see it; it reaches holders only through onCreateViewHolder.
     */
    protected OnItemClickListener2 cellClickListener;

    public BrokeMediaAdapter(Context context) {
        mContext = context;
    }

    public void setItemLayout(View view) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 宽度(屏幕宽度减去边距后三等分)
        float width = (DeviceUtils.getScreenWidth(mContext) - (mContext.getResources().getDimension(R.dimen.DIMEN_15DP) + mContext.getResources().getDimension(R.dimen.DIMEN_3D5P)) * 2) / 3;

        layoutParams.width = (int) width;
        // 高度取不大于宽度的4的整数倍
        int intHeight = layoutParams.width / 4;
        layoutParams.height = intHeight * 4;
        // Right and bottom margins space the cells; the left and top stay zero.
        layoutParams.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.DIMEN_10DP), (int) mContext.getResources().getDimension(R.dimen.DIMEN_10DP));
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2: // 图片
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                setItemLayout(imageViewHolder.imageLayout);
                imageViewHolder.tagLayout.setVisibility(View.GONE);
                // The size check is always true while binding, so only the position test decides
                // whether this is the upload cell.
                if (dataList.size() > 0 && position == dataList.size() - 1) {
                    imageViewHolder.deleteView.setVisibility(View.GONE);
                    Glide.with(mContext).load(R.drawable.broke_upload_icon).into(imageViewHolder.thumbView);
                } else {
                    imageViewHolder.deleteView.setVisibility(View.VISIBLE);
                    // The stored path is a plain file path, turned into a file URI for the image
                    // loader.
                    ImageLoadUtils.loadImage(mContext, "file://" + dataList.get(position).getPath(), imageViewHolder.thumbView, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                }
                imageViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            // The position is read at tap time, so it follows moves and removals
                            // made after this cell was bound.
                            itemListener.onItemAction(view, holder.getAdapterPosition(), 2);
                        }
                    }
                });
                break;
            case 3: // 录音
                String audioPath = "file://" + dataList.get(position).getPath();
                final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.audioView.bindAudio(audioPath, dataList.get(position).getAudioTime(), false);
                audioViewHolder.audioView.setOnDeleteAudioClickListener(new NewBrokeAudioView.OnDeleteAudioClickListener() {
                    @Override
                    public void onDeleteClick(View view) {
                        if (itemListener != null) {
                            itemListener.onItemAction(view, holder.getAdapterPosition(), 3);
                        }
                    }
                });
                break;
            case 4: // 视频
                final ImageViewHolder videoViewHolder = (ImageViewHolder) holder;
                setItemLayout(videoViewHolder.imageLayout);
                videoViewHolder.tagLayout.setVisibility(View.VISIBLE);
                BgTool.setTextColorAndIcon(mContext, videoViewHolder.picTextView, R.string.text_icon_play, R.color.color_ffffff, true);
                // As with images, the last cell becomes the upload button, and the play tag set
                // just above is hidden again.
                if (dataList.size() > 0 && position == dataList.size() - 1) {
                    videoViewHolder.deleteView.setVisibility(View.GONE);
                    videoViewHolder.tagLayout.setVisibility(View.GONE);
                    Glide.with(mContext).load(R.drawable.broke_upload_icon).into(videoViewHolder.thumbView);
                } else {
                    videoViewHolder.deleteView.setVisibility(View.VISIBLE);
                    videoViewHolder.tagLayout.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(mContext, "file://" + dataList.get(position).getPath(), videoViewHolder.thumbView, R.drawable.loading_more_default_bg, ImageOptionsUtils.getListOptions(1));
                }
                videoViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            itemListener.onItemAction(view, holder.getAdapterPosition(), 4);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 3 gets a programmatic audio view with no cell click listener; every other type
        // shares the image/video layout and cellClickListener.
        if (viewType == 3) {
            NewBrokeAudioView audioView = new NewBrokeAudioView(mContext);
            return new AudioViewHolder(audioView);
        } else {
            View view = View.inflate(mContext, R.layout.broke_edit_image_or_video_item, null);
            // cellClickListener must be set before holders are created, since it is captured only
            // at construction.
            return new ImageViewHolder(view, cellClickListener, viewType);
        }
    }

    /**
     * Item项监听器
     */
    public interface OnItemActionListener {
        void onItemAction(View v, int position, int action);
    }

    /**
     * Item项监听器设置
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        itemListener = listener;
    }

    public void setOnCellClickListener(OnItemClickListener2 cellClickListener) {
        this.cellClickListener = cellClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 3 or 4, including unknown ones, is shown as an image.
        if (dataList.get(position).getType() == 4) {
            // 视频
            return 4;
        } else if (dataList.get(position).getType() == 3) {
            // 录音
            return 3;
        } else {
            // 图片
            return 2;
        }
    }

    public static class ImageViewHolder extends BaseViewHolder {
        public ImageView thumbView;
        public ImageView deleteView;
        public RelativeLayout imageLayout;
        public RelativeLayout tagLayout;
        public TextView picTextView;

        public ImageViewHolder(View view, OnItemClickListener2 mClickListener, int type) {
            super(view, mClickListener, type);
            this.thumbView = view.findViewById(R.id.iv_thumb);
            this.deleteView = view.findViewById(R.id.iv_delete);
            this.imageLayout = view.findViewById(R.id.rl_image_item);
            this.tagLayout = view.findViewById(R.id.news_item_center_tag);
            this.picTextView = view.findViewById(R.id.news_item_center_pic);
        }
    }

    public static class AudioViewHolder extends BaseViewHolder {
        public AudioViewHolder(View view) {
            // No click listener, so taps on an audio cell reach only the audio view's own delete
            // callback.
            super(view, null);
            this.audioView = (NewBrokeAudioView) view;
        }

        public NewBrokeAudioView audioView;
    }
}
