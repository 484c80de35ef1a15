/*
 * Sets up a list whose adapter holds string rows laid out with the history announcement item
 * layout. The fragment inflates its layout once and reuses it each time the view is recreated;
 * convert leaves every row exactly as the item layout defines it.
 */
package com.solmetra.sdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solmetra.sdk.adapter.CommonAdapter;
import com.solmetra.sdk.adapter.ViewHolder;
import com.solmetra.sdk.utils.RUtils;

public class HistoryAnnouncementFragment extends Fragment {

    private ListView solmetra_lv_history_announcement;

    private View mConvertView;

    private Context mContext;

    private void initView() {

        solmetra_lv_history_announcement = (ListView) mConvertView.findViewById(RUtils.addRInfo("id", "solmetra_lv_history_announcement"));
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext,
                RUtils.addRInfo("layout", "solmetra_item_history_announcement")) {

            @Override
            public void convert(ViewHolder helper, String item, int pos, View convertView) {

            }
        };
        solmetra_lv_history_announcement.setAdapter(commonAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context for the adapter. The fragment lifecycle sets it before onCreateView runs.
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent so the cached view is not tied to the first container. Any
        // earlier parent is removed before the view is returned again.
        if (mConvertView == null)
            mConvertView = inflater.inflate(
                    RUtils.addRInfo("layout", "solmetra_fragment_history_announce"), null);
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (parent != null) {
            parent.removeView(mConvertView);
        }
        // A new adapter is built and attached every time the view is created.
        initView();
        return mConvertView;
    }
}
