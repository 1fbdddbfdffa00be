/*
 * Lists a platform's questions, one row per entity, showing the asker's avatar, nickname, question
 * text and created string. A hint view appears only when the question has thumbnails. All rows use
 * the same layout and holder type.
 */
package app.platform.feed.qa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseRecyclerAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.utils.ImageUtils;
import com.xjmty.ksdqrmtzx.R;

public class QaAdapter extends BaseRecyclerAdapter<PlatformQAEntity> {

    public QaAdapter(Context context) {
        // Assigns the inherited context field, which onCreateViewHolder uses to inflate each row.
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // The cast always holds because onCreateViewHolder only ever returns QaViewHolder.
        QaViewHolder viewHolder = (QaViewHolder) baseViewHolder;
        viewHolder.bindEntity(list.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.platform_no_answer_item, viewGroup, false);
        return new QaViewHolder(view);
    }
    class QaViewHolder extends BaseViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView dateView;
        TextView questionView;
        TextView hintView;
        public QaViewHolder(View itemView) {
            super(itemView,null);
            avatarView = itemView.findViewById(R.id.platform_ask_img);
            nameView = itemView.findViewById(R.id.platform_ask_name);
            questionView = itemView.findViewById(R.id.platform_question);
            dateView = itemView.findViewById(R.id.platform_ask_date);
            hintView = itemView.findViewById(R.id.paltform_question_img_hint);
        }

        public void bindEntity(PlatformQAEntity qaEntity){
            ImageUtils.loadImage(qaEntity.getMemberAvatar(),avatarView,ImageOptionsUtils.getListOptions(16));
            nameView.setText(qaEntity.getNickname());
            questionView.setText(qaEntity.getQuestion());
            dateView.setText(qaEntity.getCreatedStr());
            // Both branches set the visibility, so a recycled row never keeps the hint from the
            // item it showed before.
            if (qaEntity.isHasQuestionThumbs()) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }
        }

    }


}
