/*
 * Static helpers that create and bind view holders for a list of service items. createViewHolder
 * builds a POAServiceView in code and wraps it in a ServiceViewHolder, which makes it full width
 * and content height. bindItem casts the holder back and passes the entity along with its type id.
 */
package app.poa.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAServiceView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class PoaServiceAdapter {

    public static class ServiceViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        private POAServiceView serviceView;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            // The cast holds only for views made by createViewHolder; any other view type would
            // throw ClassCastException.
            serviceView = (POAServiceView) itemView;
            serviceView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        public void bind(POAServiceItemEntity entity) {
            serviceView.setData(entity, entity.getType_id());
        }
    }

    /**
     * viewType is ignored, so every row gets the same view.
     */
    public static RecyclerViewWithHeaderFooter.BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        POAServiceView serviceView = new POAServiceView(parent.getContext());
        return new ServiceViewHolder(serviceView);
    }

    /**
     * holder must come from createViewHolder, or the cast fails.
     */
    public static void bindItem(RecyclerViewWithHeaderFooter.BaseViewHolder holder, POAServiceItemEntity entity) {
        ((ServiceViewHolder) holder).bind(entity);
    }
}
