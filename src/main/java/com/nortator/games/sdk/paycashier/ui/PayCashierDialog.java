/*
 * Shows a payment cashier: it parses a JSON payload of payment types and product info, keeps only
 * the types the installed payment plugins support, and lists them in a RecyclerView driven by
 * PayTypeAdapter. The JSON is stored by setData and read by initView during onCreate, so setData
 * has to be called before the dialog is first shown. Selection state lives in the PayTypeModel
 * objects the list shares with the adapter, and the confirm button reads it back to start the
 * payment request. Closing goes through a confirmation dialog, while the back key dismisses
 * directly.
 */
package com.nortator.games.sdk.paycashier.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.base.DialogManager;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.ui.CustomDialog;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.paycashier.model.PayResultModel;
import com.nortator.games.sdk.paycashier.model.PayTypeModel;
import com.nortator.games.sdk.paycashier.model.ProductInfoModel;
import com.nortator.games.sdk.paycashier.utils.DLPayLog;
import com.nortator.games.sdk.paycore.PayDataReport;
import com.nortator.games.sdk.paycore.network.PayNetwork;
import com.nortator.games.sdk.paycore.plugins.PayPluginsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayCashierDialog extends BaseDialog {

    public TextView tvProductName;
    public TextView tvProductPrice;
    public RecyclerView rvPayType;
    private PayTypeAdapter payTypeAdapter;
    private LinearLayout llPayType;
    private String resultJson;
    private String payToken;
    private String safetyToken;

    /**
     * Screen size and design values are applied here and again whenever the window regains focus,
     * so layout scaling follows rotation or size changes.
     */
    public PayCashierDialog(Activity activity){
        super(activity);
        PlatformUtils.setScreenSizeAndDesign(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayDataReport.sharedInstance().sdkEventPage("收银台页面-展示");
        initView();
        initEvent();
    }

    /**
     * Only stores the values; the cashier view is built from resultJson later, in onCreate, so
     * calling this after the dialog is created has no visible effect.
     */
    public void setData(String resultJson,String payToken, String safetyToken) {
        this.resultJson = resultJson;
        this.payToken = payToken;
        this.safetyToken = safetyToken;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        PlatformUtils.setScreenSizeAndDesign(mActivity);
    }

    private void initEvent() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Checking ACTION_DOWN means one back press dismisses once; returning true
                // consumes the event, and the matching ACTION_UP falls through to false.
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    DLPayLog.e("PayCashierDialog-监听到返回键dismiss()");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mContext, "dl_sdk_pay_cashier"));
        ImageView imgClose = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        TextView tvTitle = findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        tvProductName = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_product_name"));
        tvProductPrice = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_product_price"));
        rvPayType = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_pay_type"));
        Button btnConfirmPay = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_confirm_pay"));
        llPayType = findViewById(ResourcesUtil.getId("dl_sdk_pay_cashier_ll_pay_type"));

        tvTitle.setText("支付中心");
        btnConfirmPay.setOnClickListener(customClick);
        imgClose.setOnClickListener(customClick);

        // optInt returns 0 when "paytypemaxvisiblecount" is missing or not numeric, so any value
        // below 1 keeps this default: missing gives 3, while 5 gives 5.
        int maxCount = 3;//设置默认3
        PayResultModel payResultModel = new PayResultModel();
        payResultModel.payTypeModels = new ArrayList<>();
        payResultModel.productInfoModel = new ProductInfoModel();

        DLPayLog.d("收银台数据：" + resultJson);

        // getJSONArray, getJSONObject and every getString below throw when a key is absent, which
        // jumps straight to the catch. Items parsed before the failure stay in the list, but
        // product texts and the first-item selection are skipped.
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            JSONArray paytypelistJSONArray = jsonObject.getJSONArray("paytypelist");
            JSONObject productinfoJSONObject = jsonObject.getJSONObject("productinfo");
            int maxOptCount = jsonObject.optInt("paytypemaxvisiblecount");
            maxCount = maxOptCount >= 1 ? maxOptCount : maxCount;

            if (paytypelistJSONArray.length() < 1) {
                DLPayLog.e("获取的支付方式列表空");
            }
            boolean isHasTag = false;
            for (int i = 0; i < paytypelistJSONArray.length(); i++) {
                PayTypeModel payTypeModel = new PayTypeModel();
                JSONObject item = paytypelistJSONArray.getJSONObject(i);
                payTypeModel.payType = item.getInt("type");
                payTypeModel.payLogo = item.getString("iconurl");
                payTypeModel.payName = item.getString("title");
                payTypeModel.tag = item.getString("tag");
                payTypeModel.tagUrl = item.getString("tagurl");
                payTypeModel.desc = item.getString("desc");
                //如果不包含则跳过不做处理
                if (!containPayType(payTypeModel)) {
                    continue;
                }
                // Only the first supported tagged type moves to the front; later tagged ones keep
                // their order. Example: [A, B(tag), C(tag)] becomes [B, A, C].
                if (payTypeModel.isShowTag() && !isHasTag) {
                    isHasTag = true;
                    payResultModel.payTypeModels.add(0, payTypeModel);
                } else {
                    payResultModel.payTypeModels.add(payTypeModel);
                }
            }
            // The front item, after the tag reordering, starts selected, so a tagged type is the
            // default whenever one is present.
            if (payResultModel.payTypeModels != null && payResultModel.payTypeModels.size() > 0) {
                payResultModel.payTypeModels.get(0).isSelect = true;
            }
            payResultModel.productInfoModel.productName = productinfoJSONObject.getString("name");
            payResultModel.productInfoModel.productPrice = productinfoJSONObject.getString("cost");

            // The configured app name is prefixed to the product name, separated by one space.
            String productName = PlatformSdk.config().getConfigStringValue("app_name")+" "+payResultModel.productInfoModel.productName;

            tvProductName.setText(productName);
            tvProductPrice.setText(payResultModel.productInfoModel.productPrice);
            btnConfirmPay.setText("确认支付¥" + payResultModel.productInfoModel.productPrice);
        } catch (JSONException e) {
            DLPayLog.e("解析数据异常" + e);
        }

        // When parsing failed or no type is supported, the list stays hidden and payTypeAdapter
        // stays null. In that case the confirm button's click handler sends no request.
        if (payResultModel.payTypeModels != null && payResultModel.payTypeModels.size() > 0) {
            rvPayType.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                }
            });
            // The adapter holds the same list object, so selection changes made in the adapter are
            // the ones the confirm handler reads.
            payTypeAdapter = new PayTypeAdapter(mActivity, payResultModel.payTypeModels, maxCount);
            rvPayType.setLayoutManager(new LinearLayoutManager(mActivity));

            // With 5 types and maxCount 3 the adapter starts collapsed, showing 3 rows, and a
            // "more" row is appended below the list; with 3 or fewer no more row is added.
            if (payResultModel.payTypeModels.size() > maxCount) {
                payTypeAdapter.setShowMore(true);
                View moreView = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout(mActivity, "dl_sdk_pay_cashier_more"), null, false);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported before the double-click guard, so rapid repeat
                        // taps are still counted even though they do nothing else.
                        PayDataReport.sharedInstance().sdkEventClick("收银台页面-更多支付方式按钮-点击");
                        if (ButtonUtils.isFastDoubleClick(v.getId())) {
                            return;
                        }
                        // Expanding is one-way: the adapter shows every row again and the list
                        // scrolls to the last one.
                        payTypeAdapter.setShowMore(false);
                        payTypeAdapter.notifyDataSetChanged();
                        rvPayType.scrollToPosition(payTypeAdapter.getItemCount() - 1);
                        // Removes the more row by index, which relies on it being the second child
                        // of llPayType; adding children to that layout would break this.
                        llPayType.removeViewAt(1);
                    }
                });
                llPayType.addView(moreView);
            }

            rvPayType.setAdapter(payTypeAdapter);
            llPayType.setVisibility(View.VISIBLE);

        } else {
            llPayType.setVisibility(View.GONE);
        }


    }

    /**
     * Linear scan of the supported type ids from the payment plugins; the int compared to each
     * Integer unboxes it, so equal values match.
     */
    private boolean containPayType(PayTypeModel payTypeModel) {
        List<Integer> supportList = PayPluginsUtils.getPayTypes();
        for (int i = 0; i < supportList.size(); i++) {
            if (payTypeModel.payType == supportList.get(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving without an activity or context are ignored.
        if (mActivity == null || mContext == null) {
            return;
        }

        if (v.getId() == ResourcesUtil.getId("dl_sdk_pay_cashier_confirm_pay")) {
            PayDataReport.sharedInstance().sdkEventClick("收银台页面-支付按钮-点击");
            // The click is still reported when no list was built, but no payment request is sent.
            if (payTypeAdapter == null) {
                return;
            }
            // getSelectPayType falls back to the first item when none is marked, so a list left
            // unselected by a parse error still yields a type here.
            PayTypeModel payTypeModel = payTypeAdapter.getSelectPayType();
            PayNetwork.getInstance().payRequest(mActivity, payTypeModel.payType, payToken,safetyToken);
            // The cashier dismisses right after the request is handed off; it does not wait for
            // any result.
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("dl_sdk_core_base_title_close") ||
                v.getId()==ResourcesUtil.getId("dl_sdk_core_base_title_back")) {
            PayDataReport.sharedInstance().sdkEventClick("收银台页面-关闭按钮-点击");
            PayDataReport.sharedInstance().sdkEventPage("放弃支付页-展示");
            CustomDialog dialog = new CustomDialog(mActivity)
                    .setTitle("提示")
                    .setMessage("是否要放弃本次支付？", Gravity.CENTER)
                    .setLeftClickListener("取 消", new CustomDialog.onLeftClickListener() {
                        @Override
                        public void onClick() {
                            PayDataReport.sharedInstance().sdkEventClick("放弃支付页-取消按钮-点击");
                        }

                    })
                    .setRightClickListener("确 认", new CustomDialog.onRightClickListener() {
                        @Override
                        public void onClick() {
                            PayDataReport.sharedInstance().sdkEventClick("放弃支付页-确认按钮-点击");
                            PayCashierDialog.this.dismiss();
                        }
                    });
            dialog.setAddAnimation(false);
            // The prompt is opened through the shared DialogManager rather than shown directly.
            DialogManager.Holder.instance.openDialog(dialog);
        }
    }
}
