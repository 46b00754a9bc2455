/*
 * Shows health news rows with a title and a row of tag labels. The tags come from one string split
 * on "-". Each part is inflated into its own TextView and added to a container that is emptied
 * first on every bind.
 */
package com.melrabex.assuredmedication.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrabex.assuredmedication.R;
import com.melrabex.assuredmedication.app.AppAdapter;
import com.melrabex.assuredmedication.http.response.HealthyNewsBean;

public final class HealthyNewsAdapter extends AppAdapter<HealthyNewsBean> {

    public HealthyNewsAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tv_title;
        private final LinearLayout mTextContentView;

        private ViewHolder() {
            super(R.layout.healthy_news_list_item);
            tv_title = findViewById(R.id.tv_title);
            mTextContentView = findViewById(R.id.ll_biaoqian_content);
        }

        @Override
        public void onBindView(int position) {
            tv_title.setText(getItem(position).getTitle());
            //清除复用时遗留的标签
            mTextContentView.removeAllViews();
            // For example, "cold-flu" gives two tags, "cold" and "flu". An empty string still
            // gives one empty tag, trailing dashes are dropped, and a null value throws
            // NullPointerException.
            String biaoqian = getItem(position).getBiaoqian();
            for (String tag : biaoqian.split("-")) {
                //创建需要添加的textView
                TextView textView = (TextView) View.inflate(getContext(), R.layout.list_title_item, null);
                textView.setText(tag);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 50 is in pixels, not dp, so the gap between tags changes with screen
                // density.
                layoutParams.setMargins(0, 0, 50, 0);
                textView.setLayoutParams(layoutParams);
                //添加到容器中
                mTextContentView.addView(textView);
            }
        }
    }
}
