/*
 * Renders the cashier's payment types as rows, each with a logo, name, optional tag image,
 * description and a check mark. Single selection is kept in the models' isSelect flags: a row tap
 * marks only that position and redraws every row. While isShowMore is true the adapter reports at
 * most maxVisibleCount rows, and the dialog clears the flag to expand the list. Remote icons are
 * resized from their loaded pixel size through getActivityScaleSize.
 */
package com.nortator.games.sdk.paycashier.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortator.games.sdk.core.utils.GlideUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycashier.model.PayTypeModel;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.base.DLPayType;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.ViewHolder> {

    /**
     * Shared with the dialog that built it; the selection flags written here are what the dialog
     * reads on confirm.
     */
    public List<PayTypeModel> list;
    private final Activity mActivity;
    private boolean isShowMore;//为true时只显示前maxVisibleCount个
    private int maxVisibleCount = 3;//支持的最多显示个数。默认显示前三个

    public PayTypeAdapter(Activity activity, List<PayTypeModel> list,int maxVisibleCount) {
        mActivity = activity;
        this.list = list;
        this.maxVisibleCount = maxVisibleCount;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    @Override
    public int getItemCount() {
        // Only truncates when the list is longer than the limit: 5 items with limit 3 give 3 rows,
        // and 2 items give 2 rows, whether collapsed or expanded.
        if (isShowMore) {
            if (list.size() > maxVisibleCount) {
                return maxVisibleCount;
            }
        }
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout(mActivity, "dl_sdk_pay_cashier_item"), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Exactly one model ends up selected when position is in range. An out-of-range position
     * clears every flag, which getSelectPayType then covers by falling back to the first item.
     */
    public void setSelectPayType(int position) {
        if (this.list != null && this.list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PayTypeModel payTypeModel = list.get(i);
                payTypeModel.isSelect = i == position;
            }
            // A full refresh is used because the previously selected row also needs its check mark
            // changed.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first model with isSelect set, otherwise the first model, and null only for an
     * empty list.
     */
    public PayTypeModel getSelectPayType() {
        if (this.list != null && this.list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                PayTypeModel payTypeModel = list.get(i);
                if (payTypeModel.isSelect) {
                    return payTypeModel;
                }
            }
            return list.get(0);//兼容处理
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgPayType;
        private final TextView tvPayType;
        private final ImageView imgTag;
        private final ImageView imgPayCheck;
        private final LinearLayout llItem;
        private final TextView tvDesc;
        private final View viewDivider;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPayType = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_img_pay_type"));
            tvPayType = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_tv_pay_type"));
            imgTag = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_img_tag"));
            imgPayCheck = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_img_pay_check"));
            llItem = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_ll_item"));
            tvDesc = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_tv_desc"));
            viewDivider = itemView.findViewById(ResourcesUtil.getId("dl_sdk_pay_divider"));
        }

        public void bindView(final PayTypeModel payTypeModel, final int position) {

            //默认展位图处理
            int placeholderResId = ResourcesUtil.getMipmap("dl_sdk_pay_cashier_common");
            // The type-specific placeholder is shown until the remote logo loads, and again if
            // that load fails.
            if (payTypeModel.payType == DLPayType.WX.getId()) {
                placeholderResId = ResourcesUtil.getMipmap("dl_sdk_pay_wx");
            } else if (payTypeModel.payType == DLPayType.UNION.getId()) {
                placeholderResId = ResourcesUtil.getMipmap("dl_sdk_pay_union_wx");
            } else if (payTypeModel.payType == DLPayType.ALI.getId()) {
                placeholderResId = ResourcesUtil.getMipmap("dl_sdk_pay_ali");
            } else if (payTypeModel.payType == DLPayType.JD.getId()) {
                placeholderResId = ResourcesUtil.getMipmap("dl_sdk_pay_jd");
            } else if (payTypeModel.payType==DLPayType.DOUYINPAY.getId()) {
                placeholderResId = ResourcesUtil.getMipmap("dl_sdk_pay_dy");
            }

            final int finalPlaceholderResId = placeholderResId;

            // Loading an empty URL displays just the placeholder straight away, so a recycled row
            // never shows the previous row's logo.
            GlideUtils.loadImageView(mActivity, "",placeholderResId, imgPayType);
            // The logo is fetched once to learn its pixel size, the view is resized, then the same
            // URL is loaded into it with the placeholder.
            GlideUtils.loadImageView(mActivity, payTypeModel.payLogo, new GlideUtils.OnImageSizeListener() {
                @Override
                public void onImageSize(Bitmap resource,int width, int height) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgPayType.getLayoutParams();
                    //按图片一半尺寸缩放
                    width = width/2;
                    height = height/2;

                    params.width=getActivityScaleSize(mActivity,width);
                    params.height=getActivityScaleSize(mActivity,height);
                    imgPayType.setLayoutParams(params);
                    GlideUtils.loadImageView(mActivity, payTypeModel.payLogo, finalPlaceholderResId,imgPayType);
                }
            });
            tvPayType.setText(payTypeModel.payName);
            if (payTypeModel.isShowTag()) {

                GlideUtils.loadImageView(mActivity, payTypeModel.tagUrl, new GlideUtils.OnImageSizeListener() {
                    @Override
                    public void onImageSize(Bitmap resource,int width, int height) {
                        // Same half-size scaling as the logo, but the tag image is loaded without
                        // a placeholder.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgTag.getLayoutParams();
                        //按图片一半尺寸缩放
                        width = width/2;
                        height = height/2;
                        params.width=getActivityScaleSize(mActivity,width);
                        params.height=getActivityScaleSize(mActivity,height);
                        imgTag.setLayoutParams(params);
                        GlideUtils.loadImageView(mActivity, payTypeModel.tagUrl, imgTag);
                    }
                });
                imgTag.setVisibility(View.VISIBLE);
            } else {
                imgTag.setVisibility(View.GONE);
            }
            if (payTypeModel.isSelect) {
                imgPayCheck.setImageResource(ResourcesUtil.getMipmap("dl_sdk_pay_cashier_select"));
            } else {
                imgPayCheck.setImageResource(ResourcesUtil.getMipmap("dl_sdk_pay_cashier_unselect"));
            }
            if (TextUtils.isEmpty(payTypeModel.desc)) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(payTypeModel.desc);
            }

            // Compares with the full list size, so while the list is collapsed the last visible
            // row keeps its divider.
            if (position == list.size() - 1) {
                viewDivider.setVisibility(View.GONE);
            } else {
                viewDivider.setVisibility(View.VISIBLE);
            }

            llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayDataReport.sharedInstance().sdkEventClick("收银台页面-支付方式按钮-点击","支付类型： "+payTypeModel.payType);

                    // The position is captured at bind time; it stays correct because every
                    // selection change rebinds all rows.
                    setSelectPayType(position);
                }
            });
        }
    }

    /**
     * Scales a size by screen width against a design width of 720 in portrait and 1280 otherwise,
     * with integer division. Example: 60 on a 1080-wide portrait screen gives 60*1080/720 = 90.
     */
    private int getActivityScaleSize(Activity activity,int imgSize) {
        boolean isHeng = false;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isHeng = true;
        }
        int result = imgSize * PlatformUtils.getScreenWidthSize(activity);
        if (isHeng) {
            return result / 720;
        }
        return result / 1280;
    }

}
