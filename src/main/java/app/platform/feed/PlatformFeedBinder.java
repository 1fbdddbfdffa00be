/*
 * Builds and binds the rows of the platform news feed, picking a row kind from the style code that
 * FiveNewsItemUtils.getNewsItemStyle returns for each item. getViewHolder inflates a layout and
 * creates a holder for a view type, and bindItem recomputes the style code from the item and casts
 * the holder to the matching class, so the two switch statements must list the same codes or the
 * cast throws ClassCastException. Three holders reuse the generic news holders and then restyle
 * their bottom bar. Two holders host a nested list of recommended accounts, open an account's
 * detail page or the followed-accounts screen on taps, and one of them also draws overlapping
 * avatars and posts a bus event.
 */
package app.platform.feed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.HelperKt;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.views.PlatformNewsViewHolder;
import com.drabetro.cloud.views.RoundImageView;
import com.drabetro.cloud.xinjiang.adapter.AttentionListAdapter;
import com.drabetro.cloud.xinjiang.adapter.HorizontalAttentionAdapter;
import com.drabetro.cloud.xinjiang.activities.MineAttentionActivity;
import com.drabetro.common.BusEvent;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xjmty.ksdqrmtzx.R;

import de.greenrobot.event.EventBus;

/**
 * Holds only static members, so callers use it as a set of helpers plus nested holder classes
 * rather than creating instances.
 */
public class PlatformFeedBinder extends FiveNewsItemUtils {

    /**
     * The default label sits among the cases but in Java it runs only when no case matches, so
     * codes 11, 4 and 12 still reach their own holders and every other code falls to
     * RightPicHolder.
     */
    public static void bindItem(RecyclerViewWithHeaderFooter recyclerView,RecyclerViewWithHeaderFooter.ItemViewHolder holder, NewItem newsItem) {
        // The style code is derived again from the item rather than read from the holder, so it
        // must equal the view type the holder was created for.
        int viewType = FiveNewsItemUtils.getNewsItemStyle(newsItem);
        switch (viewType) {
            case 0:
                PlatformFeedBinder.GalleryHolder galleryHolder = (PlatformFeedBinder.GalleryHolder) holder;
                galleryHolder.bindData(recyclerView, newsItem);
                break;
            case 2:
                PlatformFeedBinder.BigPicHolder bigPicHolder = (PlatformFeedBinder.BigPicHolder) holder;
                bigPicHolder.bindData(recyclerView, newsItem);
                break;
            default:
                PlatformFeedBinder.RightPicHolder rightPicHolder = (PlatformFeedBinder.RightPicHolder) holder;
                rightPicHolder.bindData(recyclerView, newsItem);
                break;
            case 11:
                PlatformFeedBinder.NoAttentionHolder noAttentionHolder = (PlatformFeedBinder.NoAttentionHolder) holder;
                noAttentionHolder.bindData(recyclerView, newsItem);
                break;
            case 4:
                // This holder's bind takes only the item, unlike the others, which also receive
                // the list view.
                PlatformNewsViewHolder viewHolder = (PlatformNewsViewHolder) holder;
                viewHolder.bindData(newsItem);
                break;
            case 12:
                PlatformFeedBinder.AttentionHolder attentionHolder = (PlatformFeedBinder.AttentionHolder) holder;
                attentionHolder.bindData(newsItem);
                break;
        }
    }

    /**
     * Every path returns, and the default branch makes the right-picture layout the fallback for
     * any unlisted code. Only codes 11, 4 and 12 pass the parent's context into the holder, which
     * those holders later use to start activities.
     */
    public static RecyclerViewWithHeaderFooter.ItemViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_gallery_pic, parent, false);
                return new PlatformFeedBinder.GalleryHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_big_pic, parent, false);
                return new PlatformFeedBinder.BigPicHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.five_news_item_sytle_right_pic, parent, false);
                return new PlatformFeedBinder.RightPicHolder(view);
            case 11:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.platform_no_attention, parent, false);
                return new PlatformFeedBinder.NoAttentionHolder(view, parent.getContext());
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_news_list_paltform, parent, false);
                return new PlatformNewsViewHolder(parent.getContext(),view);
            case 12:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.platform_home_attention, parent, false);
                return new PlatformFeedBinder.AttentionHolder(view, parent.getContext());
        }
    }


    public static class GalleryHolder extends FiveNewsItemUtils.GalleryViewHolder {
        public GalleryHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newsItem) {
            super.bindData(recyclerView,newsItem);
            // Runs after super.bindData, so the platform style is applied on top of whatever the
            // base binding set on the inherited bottomView.
            bottomView.applyPlatformStyle();
        }
    }

    public static class BigPicHolder extends FiveNewsItemUtils.BigPicViewHolder {
        public BigPicHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newsItem) {
            super.bindData(recyclerView,newsItem);
            bottomView.applyPlatformStyle();
        }
    }

    public static class RightPicHolder extends FiveNewsItemUtils.RightPicViewHolder {
        public RightPicHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(RecyclerViewWithHeaderFooter recyclerView, NewItem newsItem) {
            super.bindData(recyclerView,newsItem);
            bottomView.applyPlatformStyle();
        }
    }

    /**
     * Shows the item's recommend_list as a horizontal strip and receives taps on its entries
     * through the nested adapter.
     */
    public static class AttentionHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder implements BaseRecyclerAdapter.OnItemClickListener2 {
        private Context context;
        private HorizontalAttentionAdapter adapter;

        public AttentionHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Instance field initializers run after super(itemView) returns and before the rest of
            // this constructor, so attentionClickListener is already assigned here. The arrow and
            // the "more" text share it.
            itemView.findViewById(R.id.iv_arrow).setOnClickListener(attentionClickListener);
            itemView.findViewById(R.id.tv_more).setOnClickListener(attentionClickListener);

            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // Passing this makes the holder the click listener for every entry in the strip, which
            // routes taps to onItemClick below.
            adapter = new HorizontalAttentionAdapter(this.context, this);
            recyclerView.setAdapter(adapter);
        }

        /**
         * A null item returns before clear, so the strip keeps whatever list this holder showed
         * last.
         */
        public void bindData(NewItem item) {
            if (item == null) return;
            // Clearing before appending replaces the list on each rebind instead of adding to it.
            adapter.clear();
            adapter.appendToList(item.getRecommend_list());
        }

        @Override
        public void onItemClick(View view, int position) {
            // The position indexes the nested adapter's own list. An entry whose isblack value is
            // 1 only shows a toast; any other value opens the detail page for its account id.
            if (adapter.getList().get(position).getIsblack() == 1) {
                ToastUtils.show(context, context.getResources().getString(R.string.platform_isblack));
            } else {
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                // The detail screen receives the account id under the key "accountid".
                intent.putExtra("accountid", adapter.getList().get(position).getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }
        }

        /**
         * Typed clicks are ignored by this holder.
         */
        @Override
        public void onItemClick_type(View view, int position, int type) {

        }

        /**
         * Opens MineAttentionActivity from the context passed in at construction.
         */
        private View.OnClickListener attentionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MineAttentionActivity.class));
            }
        };
    }

    /**
     * Shows the item's first_recommend accounts twice, as a vertical list and as a strip of
     * overlapping avatars, with an enter button and a one-key follow row. It is the click listener
     * for those two views and for taps in the nested list.
     */
    public static class NoAttentionHolder extends RecyclerViewWithHeaderFooter.ItemViewHolder implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener2 {
        private AttentionListAdapter adapter;
        private Context context;
        private RelativeLayout accountLayout;

        public NoAttentionHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            accountLayout = itemView.findViewById(R.id.account_layout);
            // The enter button's click listener and its styling are both set on the same view,
            // found by the same id.
            itemView.findViewById(R.id.tv_come_in).setOnClickListener(this);
            styleComeInButton(itemView.findViewById(R.id.tv_come_in));
            styleOneKeyButton(itemView.findViewById(R.id.tv_one_key));
            itemView.findViewById(R.id.rl_one_key_concern).setOnClickListener(this);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AttentionListAdapter(context, this);
            recyclerView.setAdapter(adapter);
        }

        /**
         * The layout is emptied on every call, so a rebind never stacks new avatars on top of old
         * ones; null, missing or empty recommendations leave it empty.
         */
        private void showFirstRecommend(NewItem item){
            if(item == null || item.getFirst_recommend() == null || item.getFirst_recommend().size() == 0){
                accountLayout.removeAllViews();
            }else{
                accountLayout.removeAllViews();
                int width = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_25DP);
                // At most five avatars are drawn. Each is offset by i times the 25dp step while
                // being 34dp wide, so neighbours overlap by 9dp: the left margins are 0, 25, 50,
                // 75 and 100dp, and the strip spans 134dp.
                for(int i = 0;i<item.getFirst_recommend().size() && i<5 ;i++){
                    PlatformDetailEntity entity = item.getFirst_recommend().get(i);
                    accountLayout.addView(createAvatarView(entity,i * width,i==4));
                }
            }




        }

        /**
         * Builds one round avatar of 34dp square with a 2dp white border and a transparent
         * background, placed by its left margin inside the RelativeLayout. The image is loaded
         * through the shared ImageLoader with the head options, after the view is returned.
         */
        private ImageView createAvatarView(PlatformDetailEntity entity,int leftMargin,boolean isLast){
            int size = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_34DP);
            RoundImageView avatar = new RoundImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size);
            params.leftMargin = leftMargin;
            avatar.setLayoutParams(params);
            avatar.setScaleType(ImageView.ScaleType.FIT_XY);
            avatar.setBorderWidth((int) HelperKt.dp2px(2));
            avatar.setBorderColor(ContextCompat.getColor(context,R.color.color_ffffff));
            avatar.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            ImageLoader.getInstance().displayImage(entity.getAvatar(),avatar,ImageOptionsUtils.getHeadOptions());
            return avatar;
        }

        /**
         * Colors the one-key button's text with the theme color. Unlike the enter button it passes
         * 0 as the third shape argument and a 1dp width as the fourth, with a 15dp first argument
         * in both.
         */
        private void styleOneKeyButton(TextView button) {
            int color = ActivityUtils.getThemeColor(context);
            int border = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            button.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), color, 0, border));
            button.setTextColor(color);
        }

        /**
         * Passes the theme color as both the second and third shape arguments with 0 as the
         * fourth, and sets white text.
         */
        private void styleComeInButton(TextView button) {
            int color = ActivityUtils.getThemeColor(context);
            int border = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            int textColor = context.getResources().getColor(R.color.color_ffffff);
            button.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), color, color, 0));
            button.setTextColor(textColor);
        }

        public void bindData(RecyclerViewWithHeaderFooter recyclerView,NewItem item) {
            // Any whole-row click listener is removed before the null check, so this also happens
            // for a null item.
            itemView.setOnClickListener(null);
            if (item == null) return;
            adapter.clear();
            // The list and the avatar strip both read first_recommend, so they always show the
            // same accounts, the strip at most five of them.
            adapter.appendToList(item.getFirst_recommend());
            showFirstRecommend(item);
        }


        @Override
        public void onClick(View v) {
            // One listener serves both views and tells them apart by view id.
            switch (v.getId()) {
                case R.id.rl_one_key_concern:
                    // Notify subscribers that a one-key follow was requested
                    EventBus.getDefault().post(new BusEvent(1,1));
                    break;
                case R.id.tv_come_in:
                    // Goes to the same followed-accounts screen that AttentionHolder opens from
                    // its arrow and "more" text.
                    context.startActivity(new Intent(context, MineAttentionActivity.class));
                    break;
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Same rule as in AttentionHolder: an isblack value of 1 only shows a toast, and any
            // other value opens the account's detail page.
            if (adapter.getList().get(position).getIsblack() == 1) {
                ToastUtils.show(context, context.getResources().getString(R.string.platform_isblack));
            } else {
                Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
                intent.putExtra("accountid", adapter.getList().get(position).getAccountId());
                context.startActivity(intent);
                AnimationUtil.setActivityAnimation(context, 0);
            }

        }

        @Override
        public void onItemClick_type(View view, int position, int type) {

        }
    }


}
