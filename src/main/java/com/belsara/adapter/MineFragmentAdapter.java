/*
 * Binds each model item to one list row. The title text and icon resource go straight onto the
 * row, and the item's location value, 0, 1 or 2, decides whether a spacer and a divider line show.
 */
package com.belsara.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsara.model.MineFragmnetModel;
import com.belsara.riceframe.R;

import java.util.List;

public class MineFragmentAdapter extends BaseQuickAdapter<MineFragmnetModel, BaseViewHolder> {
    public MineFragmentAdapter(List<MineFragmnetModel> data) {

        super(R.layout.item_minefragment,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, MineFragmnetModel item) {

        helper.setText(R.id.mTitle,item.getTitle());
        ImageView mImage=helper.getView(R.id.mImage);
        mImage.setImageResource(item.getResId());
        // 0 hides the spacer and shows the line, 1 shows both, and 2 shows the spacer and hides
        // the line. Any other value leaves both views as the reused row last had them.
        switch (item.getLocation()){
            case 0:
                helper.setGone(R.id.space,true);
                helper.setVisible(R.id.line,true);
                break;
            case 1:
                helper.setGone(R.id.space,false);
                helper.setVisible(R.id.line,true);
                break;
            case 2:
                helper.setGone(R.id.space,false);
                helper.setVisible(R.id.line,false);
                break;
        }
    }
}
