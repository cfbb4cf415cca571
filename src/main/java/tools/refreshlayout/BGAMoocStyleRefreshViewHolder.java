package tools.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header that BGARefreshLayout shows above its list (an image and a text) and the footer it
 * shows below it while more rows load. The image turns to the ultimate colour while refreshing.
 */
public class BGAMoocStyleRefreshViewHolder {
    final boolean loadingMoreEnabled;
    final LinearLayout headerView;
    final TextView footerView;
    /**
     * How far past its own height the header may be pulled, as a part of that height.
     */
    float springDistanceScale;
    private final ImageView imageView;
    private final TextView headerText;
    private int ultimateColor = Color.GRAY;

    public BGAMoocStyleRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, padding, 0, padding);
        imageView = new ImageView(context);
        headerView.addView(imageView, new LinearLayout.LayoutParams(padding * 3, padding * 3));
        headerText = new TextView(context);
        headerText.setPadding(padding, 0, 0, 0);
        headerText.setTextColor(Color.GRAY);
        headerView.addView(headerText);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setTextColor(Color.GRAY);
    }

    public void setUltimateColor(int colorRes) {
        ultimateColor = ContextCompat.getColor(headerView.getContext(), colorRes);
    }

    public void setOriginalImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    public void setSpringDistanceScale(float springDistanceScale) {
        this.springDistanceScale = springDistanceScale;
    }

    public void setLoadingMoreText(String loadingMoreText) {
        footerView.setText(loadingMoreText);
    }

    /**
     * While pulled: the plain image, and whether letting go now refreshes.
     */
    void changeToPull(boolean releaseToRefresh) {
        imageView.clearColorFilter();
        headerText.setTextColor(Color.GRAY);
        headerText.setText(releaseToRefresh ? "释放刷新" : "下拉刷新");
    }

    void changeToRefreshing() {
        imageView.setColorFilter(ultimateColor);
        headerText.setTextColor(ultimateColor);
        headerText.setText("正在刷新...");
    }
}
